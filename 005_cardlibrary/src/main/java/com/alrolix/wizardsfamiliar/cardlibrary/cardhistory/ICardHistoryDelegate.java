package com.alrolix.wizardsfamiliar.cardlibrary.cardhistory;

import com.alrolix.wizardsfamiliar.cardlibrary.cardview.CardChangeListener;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;

/**
 * Implemented by a view whose displayed card CardHistoryManager tracks. A null displayed card
 * means there is nothing to record in history.
 */
public interface ICardHistoryDelegate {
	/**
	 * Gets the card that is currently displayed by the delegate.
	 * @return the displayed card
	 */
	ICard getDisplayedCard();
	/**
	 * Reset the currently-displayed card.
	 * @param newCard
	 */
	void updateCard(ICard newCard);
	/**
	 * Adds a listener to this history delegate so that the history 
	 * manager will be notified when a new card is chosen.
	 * @param cardChangeListener
	 */
	void addCardChangeListener(CardChangeListener cardChangeListener);
}
