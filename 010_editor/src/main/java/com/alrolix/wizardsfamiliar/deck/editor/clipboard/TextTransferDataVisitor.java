package com.alrolix.wizardsfamiliar.deck.editor.clipboard;

import com.alrolix.wizardsfamiliar.deck.model.CardSlot;
import com.alrolix.wizardsfamiliar.deck.model.TempPromptSlot;
import com.alrolix.wizardsfamiliar.deck.model.TextSlot;
import com.alrolix.wizardsfamiliar.deck.model.visitor.DeckSlotVisitor;

import java.text.MessageFormat;

import org.eclipse.core.runtime.CoreException;

/**
 * Builds the plain text version of the visited slots for the clipboard.
 */
public class TextTransferDataVisitor
implements DeckSlotVisitor
{
	/**
	 * Holds the pieces of the string that are placed
	 * on the clipboard.
	 */
	StringBuilder myClipboardString =
		new StringBuilder();

	public void visitCardSlot(CardSlot aSlot)
	throws CoreException
    {
		// The #### pattern writes the count without grouping, so 1200 gives "1200", not "1,200".
		// With the tab, ReadClipboard reads the line back as a card slot.
		String formated = MessageFormat.format("{0,number,####}\t{1}", aSlot.getCount(),
											  			   aSlot.getName());
		myClipboardString.append(formated);
		myClipboardString.append("\r\n");
    }

	public void visitPromptSlot(TempPromptSlot aSlot)
	throws CoreException
    {
        // Do nothing for a prompt slot, it does
        // not go on the clip board.
    }

	public void visitTextSlot(TextSlot aSlot)
	throws CoreException
    {
        // Use the text that was used to create
        // the slot.
        myClipboardString.append(aSlot.getText());
		// The text is written unchanged, so text starting with digits reads back as a card slot.
		myClipboardString.append("\r\n");
    }

	public String toString()
	{
		return myClipboardString.toString();
	}
}
