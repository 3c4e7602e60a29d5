package com.alrolix.wizardsfamiliar.deck.editor.parts;

import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.deck.editor.EditorPlugin;
import com.alrolix.wizardsfamiliar.deck.editor.directedit.TextLabelDirectEditManager;
import com.alrolix.wizardsfamiliar.deck.editor.figure.CardFigure;
import com.alrolix.wizardsfamiliar.deck.editor.policies.CardDirectEditPolicy;
import com.alrolix.wizardsfamiliar.deck.editor.policies.CardSlotEditPolicy;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;
import com.alrolix.wizardsfamiliar.deck.model.ModelElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.tools.DirectEditManager;

/**
 * EditPart that represents a card in a deck.  It specifies that the figure is of class {@link CardFigure}.
 * Unless its deck is read-only it uses {@link CardSlotEditPolicy} and {@link CardDirectEditPolicy}
 * for most of its editing behavior.
 */
public class CardSlotEditPart
    extends DeckSlotEditPart
    implements PropertyChangeListener
{


	private DirectEditManager myDirectEditManager;
	/**
	 * This records exactly which elements were subscribed, so deactivate removes the listener from
	 * those same elements even if the slot's parent has changed since.
	 */
	private Vector<ModelElement> myElementsImListeningToo = new Vector<ModelElement>();

	public CardSlotEditPart()
    {
		super();
    }

	public CardSlot getCardSlot(){
		return (CardSlot)getModel();
	}

	/*
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#activate()
	 */
	@Override
    public void activate(){
		if(!isActive()){
			super.activate();
			getCardSlot().addPropertyChangeListener(this);
			myElementsImListeningToo.add(getCardSlot());
			// A slot without a parent deck listens only to itself.
			if(getCardSlot().getParent() != null){
				// Listen to the parent deck too, for card info display changes
				getCardSlot().getParent().addPropertyChangeListener(this);
				myElementsImListeningToo.add(getCardSlot().getParent());
			}
		}
	}

	/*
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#deactivate()
	 */
	@Override
    public void deactivate(){
		if(isActive()){
			super.deactivate();
			// Removal happens after super.deactivate and covers every element recorded in
			// activate.
			for(ModelElement inMe : myElementsImListeningToo)
				inMe.removePropertyChangeListener(this);
		}
	}

	/* Adapts to ICard so callers can reach the slot's card.
	 * @see org.eclipse.gef.EditPart#getAdapter(java.lang.Class)
	 */
	@Override
    public Object getAdapter(@SuppressWarnings("rawtypes") Class c){
		// With no model, the default adapter lookup is used.
		if(c == ICard.class && getCardSlot() != null)
			return getCardSlot().getCard();
		else
			return super.getAdapter(c);
	}

	/*
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createFigure()
	 */
	@Override
    protected IFigure createFigure()
    {
		return new CardFigure(getCardSlot(),EditorPlugin.getDefault().getFontRegistry());
    }
	/* Happily use any super defined edit policy, then add my own (unless in read-only mode
	 * in which case I skip all this business altogether....
	 * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies()
	 */
	@Override
    protected void createEditPolicies()
    {
		// The slot must have a parent deck by the time policies are created. In read-only mode
		// super is skipped as well, so no policy is installed at all.
		if(getCardSlot().getParent().isReadOnly()) // read-only parent: install no policies
			return;
		super.createEditPolicies();
		// This replaces the SlotComponentEditPolicy that super installed under the same role.
		installEditPolicy(EditPolicy.COMPONENT_ROLE,new CardSlotEditPolicy());
		installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new CardDirectEditPolicy());
	}

	/* Sometimes causes complete refresh, sometimes just to properties.
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		String prop = evt.getPropertyName();
		// Changes to size, location or count only update the existing figure. Card and display
		// changes rebuild its structure.
		if("slot.size".equals(prop) || "slot.location".equals(prop) || "CardSlot.CountChanged".equals(prop))
			refreshVisuals();
		else
			if("CardSlot.CardChanged".equals(prop) || "Deck.CardInfoDisplayChanged".equals(prop) ){
				// Rebuild the figure's structure, change in card or art.
				regenVisuals();
			}
		// This is a separate if, not an else, so a card change first rebuilds the figure and then
		// resets the selection.
		if("CardSlot.CardChanged".equals(prop) && getRoot() != null && getRoot().getViewer() != null){
			// Reset the viewer's selection so listeners reload for the new card
			EditPartViewer viewer = getRoot().getViewer();
			// Setting the same selection again makes the viewer notify its selection listeners.
			viewer.setSelection(viewer.getSelection());
		}
	}

	/** Updates the figure without disposing of / recreating.
	 * @see org.eclipse.gef.editparts.AbstractEditPart#refreshVisuals()
	 */
	@Override
    protected void refreshVisuals() {
		// In case name changes or card color etc.
		getCardFigure().updateCardInfo(getCardSlot());
		// The layout constraint comes from the model's location and size, so the model is the
		// source of the figure's bounds.
		Rectangle rect = new Rectangle(getCardSlot().getLocation(),getCardSlot().getSize());
		((GraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(), rect);
	}

	/** Rebuilds the structure of the existing figure for the model and drops the direct edit manager. */
	protected void regenVisuals(){
		// The existing figure is updated in place. It is not replaced.
		CardFigure cf = (CardFigure)getFigure();
		/* Backgrounds have changed, borders changed, art changed... etc... */
		cf.updateCardStructure(getCardSlot(), EditorPlugin.getDefault().getFontRegistry());
		/* Then update the basic info on the figure */
		cf.updateCardInfo(getCardSlot());
		Rectangle rect = new Rectangle(getCardSlot().getLocation(),getCardSlot().getSize());
		((GraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(), rect);
		// The old manager was built on the old name label. Clearing it makes the next direct edit
		// build one for the current label.
		myDirectEditManager = null;
	}
	/*
	 * @see org.eclipse.gef.EditPart#performRequest(org.eclipse.gef.Request)
	 */
	public void performRequest(Request req)
	{
		if (RequestConstants.REQ_DIRECT_EDIT.equals(req.getType()))
		{
			// A request that carries no location, so is not a DirectEditRequest, counts as a hit
			// on the name.
			boolean hitsName = true;
			if(req instanceof DirectEditRequest)
				hitsName = directEditHitTest(((DirectEditRequest) req).getLocation().getCopy());
			if(!hitsName  || getCardSlot().hasValidCard() || isReadOnly())
				return; // Direct edit only applies to a name hit on a slot without a valid card in a writable deck
			performDirectEdit();
		}
	}
	private boolean directEditHitTest(Point requestLoc){
		return getCardFigure().nameHitTest(requestLoc);
	}
	/* Shows the direct edit manager for the name label, creating it when needed. */
	protected void performDirectEdit()
	{
		// The manager is created lazily and reused until regenVisuals clears it.
		if (myDirectEditManager == null)
		{
			CardFigure labeledCard = getCardFigure();
			myDirectEditManager = new TextLabelDirectEditManager(this, labeledCard.getNameLabel());
		}
		myDirectEditManager.show();
	}
	/* Hide the figure while editing */
	public void handleNameChange(String currentText)
	{
		// The figure stays hidden until revertNameChange shows it again.
		getFigure().setVisible(false);
		refreshVisuals();
	}


	/* Shows the figure again after editing. */
	public void revertNameChange()
	{
		getFigure().setVisible(true);
		refreshVisuals();
	}
	@Override
	public String getEditText()
	{
		// The slot's name is the text offered for direct editing.
		return getCardSlot().getName();
	}

	/** Convenience method to get at the CardFigure */
	private CardFigure getCardFigure(){
		return (CardFigure)getFigure();
	}
}
