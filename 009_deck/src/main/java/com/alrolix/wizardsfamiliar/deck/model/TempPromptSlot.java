/*
 * Placeholder slot whose display, tooltip and string texts are fixed prompts, loaded once from the
 * message bundle when the class initializes, with a prompt image from the plugin. It holds no data
 * of its own, so the clipboard writer stores nothing for it beyond its type id.
 */
package com.alrolix.wizardsfamiliar.deck.model;

import com.alrolix.wizardsfamiliar.deck.DeckmodelPlugin;
import com.alrolix.wizardsfamiliar.deck.Messages;
import com.alrolix.wizardsfamiliar.deck.ModelImage;
import com.alrolix.wizardsfamiliar.deck.model.visitor.DeckSlotVisitor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;

public class TempPromptSlot extends DeckSlot
{
	private static final String sPrompt = Messages.getString( "TempPromptSlot.FirstUsePrompt" );
	private static final String sShortPrompt = Messages.getString( "TempPromptSlot.FirstUsePromptShort" );
	
	public TempPromptSlot()
	{
		
	}
	
	@Override
	public ImageDescriptor getImage()
	{
		return DeckmodelPlugin.getInstance().getImageDescriptor( ModelImage.PROMPT_SLOT );
	}

	@Override
	public String getShortDisplayText()
	{
		return sShortPrompt;
	}

	@Override
	public String getTooltipText()
	{
		return sPrompt;
	}

	/* (non-Javadoc)
	 * @see com.alrolix.wizardsfamiliar.deck.model.DeckSlot#accept(com.alrolix.wizardsfamiliar.deck.model.visitor.DeckSlotVisitor)
	 */
	@Override
	public void accept(DeckSlotVisitor visitor) throws CoreException
	{
		// Double dispatch: the visitor chooses its prompt-slot handling from the concrete type.
		visitor.visitPromptSlot( this );
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return getText();
	}

	public String getText()
	{
		return sPrompt;
	}
}
