package com.alrolix.wizardsfamiliar.deck.editor.parts;

import com.alrolix.wizardsfamiliar.deck.editor.policies.SlotComponentEditPolicy;
import com.alrolix.wizardsfamiliar.deck.model.DeckSlot;

import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * All of the required housecleaning parts of a DeckSlotEditPart
 */
public abstract class DeckSlotEditPart
    extends AbstractGraphicalEditPart
{
	public DeckSlotEditPart()
    {
		super();
    }

	/*
	 * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies()
	 */
	@Override
    protected void createEditPolicies() {
		// Subclasses may call this method and then install their own policy in the same role,
		// which replaces this one.
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new SlotComponentEditPolicy());
	}
	
	/** A convenience method to get at the DeckSlot in a generic manner... */
	public DeckSlot getDeckSlot(){
		// This cast fails if the factory paired the part with a model that is not a DeckSlot.
		return (DeckSlot)getModel();
	}
	
	/**
	 * When there is no slot or no parent deck, the slot is treated as read-only.
	 */
	public boolean isReadOnly(){
		if(getDeckSlot() != null && getDeckSlot().getParent() != null)
			return getDeckSlot().getParent().isReadOnly();
		else
			return true;
	}
	/** Returns the text shown when editing this slot. */
    public abstract String getEditText();
}
