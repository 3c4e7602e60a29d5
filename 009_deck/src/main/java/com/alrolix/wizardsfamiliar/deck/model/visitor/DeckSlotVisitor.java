/*
 * Declares one callback per slot kind, so code walking a deck's slots can handle card, text and
 * prompt slots separately, for example to count cards or write XML.
 */
package com.alrolix.wizardsfamiliar.deck.model.visitor;

import com.alrolix.wizardsfamiliar.deck.model.CardSlot;
import com.alrolix.wizardsfamiliar.deck.model.TempPromptSlot;
import com.alrolix.wizardsfamiliar.deck.model.TextSlot;

import org.eclipse.core.runtime.CoreException;

/**
 * Visitor over the kinds of slot a deck can hold.
 */
public interface DeckSlotVisitor {
	
	public void visitCardSlot(CardSlot slot) throws CoreException;
	public void visitTextSlot(TextSlot slot) throws CoreException;
	public void visitPromptSlot(TempPromptSlot slot) throws CoreException;

}
