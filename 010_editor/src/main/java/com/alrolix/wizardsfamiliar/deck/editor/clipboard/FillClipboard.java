package com.alrolix.wizardsfamiliar.deck.editor.clipboard;

import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.dataaccess.clipboard.CardTransfer;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.deck.editor.DeckEditorError;
import com.alrolix.wizardsfamiliar.deck.editor.EditorPlugin;
import com.alrolix.wizardsfamiliar.deck.editor.outline.DeckSlotTreeEditPart;
import com.alrolix.wizardsfamiliar.deck.editor.parts.DeckSlotEditPart;
import com.alrolix.wizardsfamiliar.deck.model.DeckSlot;
import com.alrolix.wizardsfamiliar.deck.model.clipboard.DeckSlotTransfer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.gef.EditPart;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * Constructs the data objects to fill the transfer objects from the input
 * DeckSlot objects.
 * 
 * This class is not thread safe but is non mutable except in the constructor.
 */
public class FillClipboard {
	private Transfer[] myFormats;
	private Object[] myData;

	/**
	 * Constructor.
	 * 
	 * @param list
	 *            list of items to fill the clipboard with
	 */
	public FillClipboard(List list) {
		// Need to convert the DeckSlotEditParts to DeckSlots.
		List deckSlots = new ArrayList<DeckSlot>();
		// The list must not be null. Only DeckSlots and the edit parts of slots (editor or outline)
		// are kept; anything else is logged and dropped, and the rest are still copied.
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Object element = iterator.next();
			if (element instanceof DeckSlot) {
				deckSlots.add((DeckSlot) element);
			} else if (element instanceof DeckSlotEditPart || element instanceof DeckSlotTreeEditPart) {
				deckSlots.add((DeckSlot) ((EditPart) element).getModel());
			} else {
				// We got some sort of object that isn't supported yet?
				EditorPlugin.getDefault().getLog().log(DeckEditorError.cannotFillClipboard());
			}
		}
		
		
		// Data and formats are added in step, so entry i of the data always matches format i, as
		// Clipboard.setContents requires.
		Vector transferData = new Vector();
		Vector formats = new Vector();

		// Deck Slot
		Object deckSlotData = createDeckSlotTransferData(deckSlots);
		// A format is offered only when its data object is not null.
		if (deckSlotData != null) {
			transferData.add(deckSlotData);
			formats.add(DeckSlotTransfer.getInstance());
		}

		// Cards
		Object cardData = this.createCardTransferData(deckSlots);
		if (cardData != null) {
			transferData.add(cardData);
			formats.add(CardTransfer.getInstance());
		}

		// Text
		Object textData = this.createTextTransferData(deckSlots);
		if (textData != null) {
			transferData.add(textData);
			formats.add(TextTransfer.getInstance());
		}

		myFormats = (Transfer[]) formats
				.toArray(new Transfer[formats.size()]);
		myData = transferData.toArray(new Object[transferData
				.size()]);
	}

	/**
	 * Assigns data for all of the transfer objects.
	 * 
	 * @param display
	 *            the display, typically retrieved using Display.getCurrent()
	 */
	public void setContents(Display display) {
		Clipboard clipboard = null;
		try {
			clipboard = new Clipboard(display);
			clipboard.setContents(myData, myFormats);
		} finally {
			if (clipboard != null)
				clipboard.dispose();
		}
	}

	/**
	 * Assigns data for all of the transfer objects. Uses the current display
	 * for the calling thread.
	 */
	public void setContents() {
		setContents(Display.getCurrent());
	}

	/**
	 * @param deckSlotList
	 *            a list of deck slots to be transferred
	 * @return the card transfer object
	 */
	private Object createCardTransferData(List<DeckSlot> deckSlotList) {
		Vector<Pair<Integer,ICard>> countCardPairs = null;

		// Create the data
		CardTransferDataVisitor tmpVisistor = new CardTransferDataVisitor();
		for (Iterator<DeckSlot> iterator = deckSlotList.iterator(); iterator.hasNext();) {
			DeckSlot deckSlot = iterator.next();
			try {
				// A slot that fails is logged and skipped, so the card data may hold only some of
				// the slots.
				deckSlot.accept(tmpVisistor);
			} catch (CoreException e) {
				EditorPlugin.getDefault().getLog().log(DeckEditorError.cannotCreatClipboardTransferStatus(e));
			}
		}
		countCardPairs = tmpVisistor.getCountCardPairs();

		// Get a data object
		return CardTransfer.createDataObject(countCardPairs);
	}

	/**
	 * Constructs the text transfer object from the deck slots.
	 */
	private Object createTextTransferData(List<DeckSlot> items) {
		// Create the data
		TextTransferDataVisitor tmpVisitor = new TextTransferDataVisitor();
		for (Iterator<DeckSlot> iterator = items.iterator(); iterator.hasNext();) {
			DeckSlot deckSlot = iterator.next();
			try {
				// As with the card data, a failing slot is logged and left out of the text.
				deckSlot.accept(tmpVisitor);
			} catch (CoreException e) {
				EditorPlugin.getDefault().getLog().log(DeckEditorError.cannotCreatClipboardTransferStatus(e));
			}
		}
		
		// Fill the buffer; prompt slots alone give no text, and no text format is offered
		return tmpVisitor.toString().length() > 0 ? tmpVisitor.toString() : null;
	}
	
	/**
	 * @param deckSlots
	 *            the deck slots to be transferred
	 * @return the deck slot transfer object
	 */
	private Object createDeckSlotTransferData(List<DeckSlot> deckSlots) {
		// Receives every slot, including text and prompt slots, unlike the card data, which keeps
		// only slots holding a card.
		return DeckSlotTransfer.createDataObject(deckSlots);
	}
}
