/*
 * Keeps a browser-style back/forward history of displayed cards in two stacks, while the delegate
 * owns the card currently shown. cardChanged must run while the delegate still shows the old card,
 * because it pushes that card onto the back stack. goBack and goForward pop a card, push the
 * displayed card onto the opposite stack and then ask the delegate to show the popped card.
 * Example: with back [A] and B displayed, goBack leaves back empty and forward [B], and shows A.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.cardhistory;

import com.alrolix.wizardsfamiliar.cardlibrary.cardview.CardChangeListener;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;

import java.util.Stack;

public class CardHistoryManager {
	private Stack<ICard> myBackHistory;
	private Stack<ICard> myForwardHistory;
	private ICardHistoryDelegate myHistoryDelegate;

	public CardHistoryManager(ICardHistoryDelegate delegate) {
		super();
		myBackHistory = new Stack<ICard>();
		myForwardHistory = new Stack<ICard>();
		myHistoryDelegate = delegate;
	}

	public void addCardViewChangeListener(CardChangeListener listener) {
		this.myHistoryDelegate.addCardChangeListener(listener);
	}
	public void goBack() {
		if (!this.hasBackHistory()) {
			return;
		}
		ICard nextCard = this.myBackHistory.pop();
		if (this.myHistoryDelegate.getDisplayedCard() != null) {
			this.myForwardHistory.push(this.myHistoryDelegate.getDisplayedCard());
		}
		this.myHistoryDelegate.updateCard(nextCard);
	}
	public void goForward() {
		if (!this.hasForwardHistory()) {
			return;
		}
		ICard nextCard = this.myForwardHistory.pop();
		if (this.myHistoryDelegate.getDisplayedCard() != null) {
			this.myBackHistory.push(this.myHistoryDelegate.getDisplayedCard());
		}
		this.myHistoryDelegate.updateCard(nextCard);
	}
	public boolean hasForwardHistory() {
		return !myForwardHistory.isEmpty();
	}
	public boolean hasBackHistory() {
		return !myBackHistory.isEmpty();
	}
	public void cardChanged(ICard newDisplayedCard) {
		// A null new card always counts as a change. If the new card equals the displayed one,
		// both stacks stay as they are.
		if (newDisplayedCard == null || !newDisplayedCard.equals(this.myHistoryDelegate.getDisplayedCard())) {
			// The new card is not the same as the previous card
			// so clear the forward history.
			this.myForwardHistory.clear();
			
			// Now add our previous displayed card into the back
			// history stack.
			if (this.myHistoryDelegate.getDisplayedCard() != null) {
				this.myBackHistory.push(this.myHistoryDelegate.getDisplayedCard());
			}			
		}
	}
}
