/*
 * Saves a Deck as a UTF-8 XML file through XMLOutputter. The file holds a deck element with the
 * infomask attribute, a properties element with any non-empty author and description, and then one
 * child per slot, written by DeckSaveVisitor in getChildren order. Progress is reported as one
 * unit for the properties plus one per slot. Errors from the outputter or from opening the file
 * are routed to DeckError, and endDocument and monitor.done run in the finally block.
 */
package com.alrolix.wizardsfamiliar.deck.persistence;

import com.alrolix.lcommon.util.xml.XMLOutputter;
import com.alrolix.wizardsfamiliar.deck.DeckError;
import com.alrolix.wizardsfamiliar.deck.Messages;
import com.alrolix.wizardsfamiliar.deck.model.Deck;
import com.alrolix.wizardsfamiliar.deck.model.DeckSlot;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a deck to an xml file.
 */
public class DeckWriter {

	/**
	 * Saves the Deck to the specified file.
	 * 
	 * @param deck the deck to save
	 * @param file the file to save to
	 * @param monitor progress monitor to report progress through, may be <code>null</code>
	 * @throws IllegalArgumentException when the deck or the file is <code>null</code>
	 * @throws CoreException
	 *             when there's an IO problem
	 */
	public static void saveToFile(
			Deck deck,
			File file, 
			IProgressMonitor monitor)
			throws CoreException {
		// Parameters must be specified
		if (deck == null || file == null) {
			// Thrown before the monitor is started, so a bad argument reports no progress.
			throw new IllegalArgumentException();
		}
		
		XMLOutputter out = null;
		
		try {
			if (monitor != null) {
				// Total work is slotCount() + 1: one unit after the properties block and one for
				// each slot visited. Example: a deck of 22 slots gives 23 units.
				monitor.beginTask(Messages.getFormattedString("DeckWriter.Prompt.Saving", file.getName()), deck.slotCount() + 1);
			}
			
			// Created inside the try so that a missing path or an unsupported encoding reaches the
			// catch blocks below. If construction fails, out stays null and the finally block
			// skips endDocument.
			out = new XMLOutputter(file, "UTF-8"); //$NON-NLS-1$
			out.setIndent(2);
			out.startDocument();
			
			AttributesImpl attributes = new AttributesImpl();
			attributes.addAttribute(
					null, 
					null, 
					DeckXMLConstants.ATTR_CARDINFOMASK, 
					null, 
					Integer.toString(deck.getCardInfoDisplayMask()));
			// The deck element stays open across the properties block and the slot loop, and it is
			// closed only after every slot is written.
			out.startElement(null, null, DeckXMLConstants.ELEMENT_DECK, attributes);	

			out.startElement(
					null,
					null,
					DeckXMLConstants.ELEMENT_PROPERTIES,
					null);		
			String propertyValue = deck.getAuthorName();
			// Null or empty values are omitted, which matches the reader ignoring empty author and
			// description elements.
			if (propertyValue != null && propertyValue.length() > 0) {
				out.startElement(null, null, DeckXMLConstants.ELEMENT_AUTHOR, null);		
				char[] author = propertyValue.toCharArray();
				out.characters(author, 0, author.length);
				out.endElement(null, null, DeckXMLConstants.ELEMENT_AUTHOR);		
			}
			propertyValue = deck.getDescription();
			if (propertyValue != null && propertyValue.length() > 0) {
				out.startElement(null, null, DeckXMLConstants.ELEMENT_DESCRIPTION, null);		
				char[] description = propertyValue.toCharArray();
				out.characters(description, 0, description.length);
				out.endElement(null, null, DeckXMLConstants.ELEMENT_DESCRIPTION);		
			}					
			out.endElement(null, null, DeckXMLConstants.ELEMENT_PROPERTIES);		
			if (monitor != null) {
				monitor.worked(1);
			}

			DeckSaveVisitor writeVisitor = new DeckSaveVisitor(out);
			// Slots are written in iteration order, and the reader reproduces that order by adding
			// each slot as its element closes.
			for (DeckSlot curSlot : deck.getChildren()) {
				curSlot.accept(writeVisitor);
				if (monitor != null) {
					monitor.worked(1);
				}
			}
			
			out.endElement(
				null,
				null,
				DeckXMLConstants.ELEMENT_DECK);		
		} catch (SAXException ex) {
			DeckError.saveError(ex);
		} catch (FileNotFoundException ex) {
			DeckError.findNotFound(ex, file);
		} catch (UnsupportedEncodingException ex) {
			DeckError.saveError(ex);
		} finally {
			// endDocument is called on every path once the outputter exists, including after an
			// error above. A SAXException from it is reported through fileClosingFailed.
			if (out != null) {
				try {
					out.endDocument();
				} catch (SAXException ex) {
					DeckError.fileClosingFailed(ex, file);
				}
			}
			
			if (monitor != null) {
				monitor.done();
			}
		}
	}
}
