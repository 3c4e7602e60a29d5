/*
 * Writes each deck slot as one XML element through a shared XMLOutputter, in the format
 * DeckSAXHandler reads back. A card slot becomes a cardslot with a count attribute and the card
 * name as text, a text slot becomes a textslot holding its text, and a prompt slot becomes an
 * empty promptslot. The caller must already have opened the enclosing deck element. A SAXException
 * from the outputter is passed to the matching DeckError method instead of propagating.
 */
package com.alrolix.wizardsfamiliar.deck.persistence;

import com.alrolix.lcommon.util.xml.XMLOutputter;
import com.alrolix.wizardsfamiliar.deck.DeckError;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;
import com.alrolix.wizardsfamiliar.deck.model.TempPromptSlot;
import com.alrolix.wizardsfamiliar.deck.model.TextSlot;
import com.alrolix.wizardsfamiliar.deck.model.visitor.DeckSlotVisitor;

import org.eclipse.core.runtime.CoreException;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class DeckSaveVisitor implements DeckSlotVisitor {

	private XMLOutputter myWriter;
	
	public DeckSaveVisitor(XMLOutputter writer) {
		myWriter = writer;
	}
	
	@Override
	public void visitCardSlot(CardSlot slot) throws CoreException {
		try {
			AttributesImpl attributes = new AttributesImpl();
			// The count is always written, so reading it back never uses the reader's default of
			// 1.
			String slotCount = Integer.toString(slot.getCount());
			attributes.addAttribute(
				null, 
				null, 
				DeckXMLConstants.ATTR_COUNT, 
				null, 
				slotCount);
			myWriter.startElement(null, null, DeckXMLConstants.ELEMENT_CARDSLOT, attributes);
			char[] cardname = slot.getName().toCharArray();
			myWriter.characters(cardname, 0, cardname.length);
			myWriter.endElement(null, null, DeckXMLConstants.ELEMENT_CARDSLOT);
		} catch (SAXException ex) {
			DeckError.unableToWriteCard(slot, ex);
		}
	}

	@Override
	public void visitTextSlot(TextSlot slot) throws CoreException {
		try {
			myWriter.startElement(null, null, DeckXMLConstants.ELEMENT_TEXTSLOT, null);
			// Empty text produces an empty textslot, which the reader turns back into a TextSlot
			// with empty text.
			char[] slotText = slot.getText().toCharArray();
			myWriter.characters(slotText, 0, slotText.length);
			myWriter.endElement(null, null, DeckXMLConstants.ELEMENT_TEXTSLOT);
		} catch (SAXException ex) {
			DeckError.unableToWriteText(slot, ex);
		}
	}

	@Override
	public void visitPromptSlot(TempPromptSlot slot) throws CoreException {
		try {
			myWriter.startEndElement(null, null, DeckXMLConstants.ELEMENT_PROMPTSLOT, null);
		} catch (SAXException ex) {
			DeckError.unableToWritePrompt(slot, ex);
		}
	}

}
