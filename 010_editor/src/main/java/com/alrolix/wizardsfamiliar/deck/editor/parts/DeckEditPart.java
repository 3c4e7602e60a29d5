package com.alrolix.wizardsfamiliar.deck.editor.parts;

import com.alrolix.wizardsfamiliar.deck.editor.policies.DeckLayoutEditPolicy;
import com.alrolix.wizardsfamiliar.deck.editor.policies.DeckRootComponentEditPolicy;
import com.alrolix.wizardsfamiliar.deck.model.Deck;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * EditPart for a Deck.  Its read-only state is taken from the model.
 */
public class DeckEditPart
    extends AbstractGraphicalEditPart
    implements PropertyChangeListener
{
	/**
	 * The model is set by the factory after construction.
	 */
	public DeckEditPart() {}

	/** Returns the model as a Deck. */
	public Deck getDeck(){
		return (Deck)getModel();
	}

	public boolean isReadOnly(){
		// With no deck model, the part is treated as read-only.
		if(getDeck() != null)
			return getDeck().isReadOnly();
		return true;
	}
	/* Attaches as a property change listener.
	 * @see org.eclipse.gef.editparts.AbstractEditPart#activate()
	 */
	@Override
    public void activate() {
		// The guard keeps a repeated activate from adding this listener to the deck twice.
		if (!isActive()) {
			super.activate();
			((Deck) getModel()).addPropertyChangeListener(this);
		}
	}

	/* Detach as a property change listener.
	 * @see org.eclipse.gef.editparts.AbstractEditPart#deactivate()
	 */
	@Override
    public void deactivate() {
		// The guard keeps removal paired with the single add made in activate.
		if (isActive()) {
			super.deactivate();
			((Deck) getModel()).removePropertyChangeListener(this);
		}
	}

	/*
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createFigure()
	 */
	@Override
    protected IFigure createFigure() {
		// A margin of 3 on every side surrounds the vertically stacked slots.
		LayeredPane figure = new LayeredPane();
		// Add 3 margin around deck
		figure.setBorder(new MarginBorder(3));
		// Lay out the children vertically
		ToolbarLayout layout = new ToolbarLayout(false);
		// A spacing of 0 stacks the slot figures edge to edge with no gap between them.
		layout.setSpacing(0);
		figure.setLayoutManager(layout);
		return figure;
	}

	/* Installs no policies when the deck is read-only.
	 * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies()
	 */
	@Override
    protected void createEditPolicies() {
		// A read-only deck returns before any policy is installed, including the layout policy.
		if(getDeck().isReadOnly())
			return;
		else
		    installEditPolicy(EditPolicy.COMPONENT_ROLE, new DeckRootComponentEditPolicy());
		// This line is reached only for an editable deck.
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new DeckLayoutEditPolicy());
		// No selection feedback policy.
		installEditPolicy("Selection Feedback", null);
	}

	/* Add child or removed child causes children to refresh;
	 * a card info display change refreshes the visuals.
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		String p = evt.getPropertyName();
		// On an add or remove, the children are rebuilt from getModelChildren against the deck's
		// current list.
		if ("Deck.ChildAdded".equals(p) || "Deck.ChildRemoved".equals(p))
			refreshChildren();
		else
			if("Deck.CardInfoDisplayChanged".equals(p) )
				refreshVisuals();
	}

	/*
	 * @see org.eclipse.gef.editparts.AbstractEditPart#getModelChildren()
	 */
	@Override
    protected List getModelChildren() {
		// The order of this list sets the order of the child parts and figures.
		return getDeck().getChildren();
	}
}
