package com.alrolix.wizardsfamiliar.deck.editor;

import com.alrolix.wizardsfamiliar.deck.model.CardSlot;
import com.alrolix.wizardsfamiliar.deck.model.TempPromptSlot;
import com.alrolix.wizardsfamiliar.deck.model.TextSlot;
import com.alrolix.wizardsfamiliar.deck.model.visitor.DeckSlotVisitor;

import java.beans.PropertyChangeListener;

import org.eclipse.core.runtime.CoreException;

/**
 * Visitor that either adds or removes a listener for changes
 * to the slot (specifically just card slots).
 *
 */
public class AddRemoveListenersVisitor implements DeckSlotVisitor {

	//==================================================
	// Data
	//==================================================

	private boolean myAddFlag;
	/**
	 * The flag is fixed at construction, so adding and later removing the same listener takes two
	 * visitors built with the same listener instance.
	 */
	private PropertyChangeListener myListener;

	//==================================================
	// Constructor
	//==================================================

	/**
	 * <p>
	 * Constructor, makes a visitor for adding or removing a listener.
	 * </p>
	 * @param addFlag 		<code>true</code> to add the listener, <code>false</code>
	 * 						to remove the listener
	 * @param listener 		the listener to add or remove
	 */
	public AddRemoveListenersVisitor(boolean addFlag,
			PropertyChangeListener listener) {
		super();
		myAddFlag = addFlag;
		myListener = listener;
	}

	//==================================================
	// DeckSlotVisitor Implementation
	//==================================================

	public void visitCardSlot(CardSlot slot) throws CoreException {
		// Null slots are skipped rather than failing the whole traversal.
		if (slot == null) {
			return;
		}
		if (myAddFlag) {
			slot.addPropertyChangeListener(myListener);
		}
		else {
			slot.removePropertyChangeListener(myListener);
		}
	}

	/**
	 * Only card slots get the listener. Prompt and text slots are left alone whether adding or
	 * removing.
	 */
	public void visitPromptSlot(TempPromptSlot slot) throws CoreException {
		// Do nothing
	}

	public void visitTextSlot(TextSlot slot) throws CoreException {
		// Do nothing
	}

}
