package com.alrolix.wizardsfamiliar.deck.editor.outline;

import com.alrolix.wizardsfamiliar.deck.model.Deck;
import com.alrolix.wizardsfamiliar.deck.model.DeckSlot;
import com.alrolix.wizardsfamiliar.deck.model.ModelElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;

/**
 * This is the TreeEditPart that represents a Deck in the OutlinePage.
 */
public class DeckTreeEditPart
    extends AbstractTreeEditPart
    implements PropertyChangeListener
{

	public DeckTreeEditPart()
    {
		super();
    }

	/** A convenience method to get access to the model (the Deck). */
	public Deck getDeck(){
		return (Deck)getModel();
	}

	/** Convenience method to know when in read-only mode. */
	public boolean isReadOnly(){
		// With no deck model, the part is treated as read-only.
		if(getDeck() != null)
			return getDeck().isReadOnly();
		return true;
	}

	/** Detects and acts upon property change events in the model.
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		String prop = evt.getPropertyName();

		// Adds and removes are applied one child at a time instead of rebuilding all children.
		if ("Deck.ChildAdded".equals(prop)) {
			// An index of -1 makes addChild append. It stays -1 for a value that is not a
			// DeckSlot.
			int index = -1;
			Object newValue = null;
			if((newValue = evt.getNewValue()) instanceof DeckSlot){
				// Insert at the slot's position in the deck
				index = getDeck().getChildIndex((DeckSlot)newValue);
				// If getChildIndex cannot find the slot it may also give -1, and then the child is
				// appended.
				EditPart child = createChild(evt.getNewValue());
				addChild(child, index);
			}else{
				EditPart child = createChild(evt.getNewValue());
				addChild(child, index);
			}
		} else if ("Deck.ChildRemoved".equals(prop))
		{
			// The part is looked up through the viewer's registry because the removed model object
			// is no longer in the deck's children.
			removeChild(getEditPartForChild(evt.getOldValue()));
		} else
		{
			refreshVisuals();
		}
	}

	/**
	 * Returns the EditPart for the given child.
	 */
	private EditPart getEditPartForChild(Object aChild)
	{
		return (EditPart) getViewer().getEditPartRegistry().get(aChild);
	}

	/*
	 * @see org.eclipse.gef.editparts.AbstractEditPart#getModelChildren()
	 */
	@Override
    protected List getModelChildren()
	{
		return getDeck().getChildren();
	}

	/* Adds a RootComponentEditPolicy when the parent is the root edit part.
	 * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies()
	 */
	@Override
    protected void createEditPolicies()
	{
    	// The root component policy is installed only when this part is the top of the outline
    	// tree.
    	if (getParent() instanceof RootEditPart)
    		installEditPolicy(EditPolicy.COMPONENT_ROLE, new RootComponentEditPolicy());
	}

	/*
	 * @see org.eclipse.gef.editparts.AbstractEditPart#activate()
	 */
	public void activate()
	{
		if (!isActive())
		{
			super.activate();
			((ModelElement) getModel()).addPropertyChangeListener(this);
		}
	}

	/*
	 * @see org.eclipse.gef.editparts.AbstractEditPart#deactivate()
	 */
	public void deactivate()
	{
		if (isActive())
		{
			super.deactivate();
			((ModelElement) getModel()).removePropertyChangeListener(this);
		}
	}
}
