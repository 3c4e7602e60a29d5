package com.alrolix.wizardsfamiliar.deck.editor.outline;

import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.deck.editor.policies.CardSlotEditPolicy;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;

import java.beans.PropertyChangeListener;

import org.eclipse.gef.EditPolicy;

/**
 * The TreeEditPart for a CardSlot.  See {@link CardSlot}
 */
public class CardSlotTreeEditPart
    extends DeckSlotTreeEditPart
    implements PropertyChangeListener
{

	/**
	 * The model is set by the factory after construction, so nothing here can read the slot yet.
	 */
	public CardSlotTreeEditPart()
    {
	    super();
    }

	/* Adds a CardSlotEditPolicy as the component policy.
	 * @see org.eclipse.gef.editparts.AbstractTreeEditPart#createEditPolicies()
	 */
	@Override
    protected void createEditPolicies()
    {
		// The super call runs first so that this policy takes the component role afterwards, in
		// place of the slot policy the base class installs there.
		super.createEditPolicies();
		installEditPolicy(EditPolicy.COMPONENT_ROLE,new CardSlotEditPolicy());
	}
	/* Adapts to ICard so callers can reach the slot's card.
	 * @see org.eclipse.gef.EditPart#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(@SuppressWarnings("rawtypes") Class c){
		// The null check keeps a part with no model from failing. It falls through to the default
		// adapter lookup.
		if(c == ICard.class && getCardSlot() != null)
			return getCardSlot().getCard();
		else
			return super.getAdapter(c);
	}
	public CardSlot getCardSlot()
    {
	    // This cast fails unless the model is a CardSlot. The outline factory only builds this
	    // part for CardSlot models.
	    return (CardSlot)getDeckSlot();
    }

}
