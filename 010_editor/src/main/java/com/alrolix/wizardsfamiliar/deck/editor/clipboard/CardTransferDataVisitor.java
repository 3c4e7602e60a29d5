package com.alrolix.wizardsfamiliar.deck.editor.clipboard;

import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;
import com.alrolix.wizardsfamiliar.deck.model.TempPromptSlot;
import com.alrolix.wizardsfamiliar.deck.model.TextSlot;
import com.alrolix.wizardsfamiliar.deck.model.visitor.DeckSlotVisitor;

import java.util.Vector;

import org.eclipse.core.runtime.CoreException;

/**
 * Returns data formatted in a list of pairs composed of an @link Integer quantity
 * and an @link ICard.  This data type is specified in the @link CardTransfer
 * reference card transfer implementation.
 * 
 * Only card slots holding a card contribute; other slots are ignored.
 */
public class CardTransferDataVisitor implements DeckSlotVisitor {
	/**
	 * Pairs are kept in visit order across every slot visited by this instance.
	 */
	Vector<Pair<Integer,ICard>> myCards = new Vector<Pair<Integer,ICard>>();
	
	/* (non-Javadoc)
	 * @see com.alrolix.wizardsfamiliar.deck.model.visitor.DeckSlotVisitor#visitCardSlot(com.alrolix.wizardsfamiliar.deck.model.CardSlot)
	 */
	public void visitCardSlot(CardSlot slot) throws CoreException {
		// Null slots and card slots without a card are skipped. The count is taken as is, and the
		// same card in two slots gives two separate pairs, for example (4, card) and (2, card).
		if ((slot != null) && (slot.getCard() != null)){
			myCards.add(new Pair<Integer, ICard>(slot.getCount(), slot.getCard()));
		}
	}
	
	/* (non-Javadoc)
	 * @see com.alrolix.wizardsfamiliar.deck.model.visitor.DeckSlotVisitor#visitTextSlot(com.alrolix.wizardsfamiliar.deck.model.TextSlot)
	 */
	public void visitTextSlot(TextSlot slot) throws CoreException {
		// Ignore
	}
	
	/* (non-Javadoc)
	 * @see com.alrolix.wizardsfamiliar.deck.model.visitor.DeckSlotVisitor#visitPromptSlot(com.alrolix.wizardsfamiliar.deck.model.TempPromptSlot)
	 */
	public void visitPromptSlot(TempPromptSlot slot) throws CoreException {
		// Ignore
	}
	
	/**
	 * @return list of counts and cards 
	 */
	public Vector<Pair<Integer, ICard>> getCountCardPairs() {
		// Returns the live vector rather than a copy, so later visits still add to what the caller
		// holds.
		return myCards;
	}
}
