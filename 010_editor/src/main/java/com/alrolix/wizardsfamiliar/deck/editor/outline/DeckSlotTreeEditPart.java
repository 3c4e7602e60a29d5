package com.alrolix.wizardsfamiliar.deck.editor.outline;

import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.deck.editor.policies.SlotComponentEditPolicy;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;
import com.alrolix.wizardsfamiliar.deck.model.DeckSlot;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.swt.graphics.Image;

/**
 *
 * The base TreeEditPart for deck slots.  It listens to its slot and
 * refreshes its visuals on any property change.
 */
public class DeckSlotTreeEditPart
    extends AbstractTreeEditPart
    implements PropertyChangeListener
{

	public DeckSlotTreeEditPart()
    {
		super();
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

	/* Adds a SlotComponentEditPolicy as the component policy.
	 * @see org.eclipse.gef.editparts.AbstractTreeEditPart#createEditPolicies()
	 */
	@Override
    protected void createEditPolicies()
    {
		super.createEditPolicies();
		installEditPolicy(EditPolicy.COMPONENT_ROLE,new SlotComponentEditPolicy());
	}
	/* Creates the image from the slot's image descriptor.
	 * @see org.eclipse.gef.editparts.AbstractTreeEditPart#getImage()
	 */
	@Override
    protected Image getImage()
    {
		// The Image is created from the slot's descriptor on the first call, kept for every
		// refresh after it and disposed in deactivate.
		if (myImage == null)
			myImage = getDeckSlot().getImage().createImage();
		return myImage;
    }
	/*
	 * @see org.eclipse.gef.editparts.AbstractTreeEditPart#getText()
	 */
	@Override
	protected String getText()
	{
		return getDeckSlot().getShortDisplayText();
	}
	/* Adapts to ICard when the slot is a CardSlot, so callers can reach its card.
	 * @see org.eclipse.gef.EditPart#getAdapter(java.lang.Class)
	 */
	@Override
    public Object getAdapter(@SuppressWarnings("rawtypes") Class c){
		// Checking the slot's type here lets plain text and prompt slots fall back to the default
		// adapter.
		if(c == ICard.class && getDeckSlot() != null && getDeckSlot() instanceof CardSlot)
			return ((CardSlot)getDeckSlot()).getCard();
		else
			return super.getAdapter(c);
	}

	/* Attaches to the DeckSlot for property change events.
	 * @see org.eclipse.gef.editparts.AbstractEditPart#activate()
	 */
	@Override
	public void activate()
	{
		// The isActive guard keeps a repeated activate from registering this listener on the slot
		// twice.
		if (!isActive())
		{
			super.activate();
			// The listener is added only after super.activate, so refreshes go to a part that is
			// already live.
			getDeckSlot().addPropertyChangeListener(this);
		}
	}

	/* Removes the listeners (as long as this part is active.)
	 * @see org.eclipse.gef.editparts.AbstractEditPart#deactivate()
	 */
	@Override
	public void deactivate()
	{
		// The guard keeps removal paired with the single add made in activate.
		if (isActive())
		{
			super.deactivate();
			getDeckSlot().removePropertyChangeListener(this);
			if (myImage != null)
			{
				myImage.dispose();
				myImage = null;
			}
		}
	}

	/* Routes the property change to update the visual state.
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Every slot property, whatever its name, leads to a full visual refresh, never to a child
		// refresh.
		refreshVisuals();
	}

	/** The image shown for the slot, created by getImage. **/
	private Image myImage;

	/** Returns the model as a DeckSlot. **/
	protected DeckSlot getDeckSlot(){
		return (DeckSlot) getModel();
	}

}
