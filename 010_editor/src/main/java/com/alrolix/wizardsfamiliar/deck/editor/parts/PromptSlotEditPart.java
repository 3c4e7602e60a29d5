package com.alrolix.wizardsfamiliar.deck.editor.parts;

import com.alrolix.wizardsfamiliar.deck.editor.EditorPlugin;
import com.alrolix.wizardsfamiliar.deck.editor.figure.PromptFigure;
import com.alrolix.wizardsfamiliar.deck.model.TempPromptSlot;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;

/**
 * An edit part that displays the prompt information about a {@link TempPromptSlot}
 */
public class PromptSlotEditPart
    extends DeckSlotEditPart
    implements PropertyChangeListener
{


	/**
	 * The model is set by the factory after construction.
	 */
	public PromptSlotEditPart()
    {
		super();
    }
	/** A convenience method to get at the model. */
	public TempPromptSlot getPromptSlot(){
		return (TempPromptSlot)getModel();
	}
	/* Attaches as a property change listener.
	 * @see org.eclipse.gef.editparts.AbstractEditPart#activate()
	 */
	@Override
    public void activate() {
		// The guard keeps a repeated activate from adding this listener twice.
		if (!isActive()) {
			super.activate();
			getPromptSlot().addPropertyChangeListener(this);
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
			getPromptSlot().removePropertyChangeListener(this);
		}
	}

	@Override
    public String getEditText()
    {
		// The prompt's text is both what is shown and what is edited.
		return getPromptSlot().getText();
    }

	/*
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createFigure()
	 */
	@Override
    protected IFigure createFigure()
    {
		// The figure starts with the prompt's current text. Later text is applied in
		// refreshVisuals.
		return new PromptFigure(getPromptSlot().getText(),EditorPlugin.getDefault().getFontRegistry());
    }

	public void propertyChange(PropertyChangeEvent evt) {
		// Only size and location changes refresh the visuals.
		String prop = evt.getPropertyName();
		// Any other property is ignored, so a text change alone is not redrawn until a size or
		// location change arrives.
		if("slot.size".equals(prop) || "slot.location".equals(prop))
			refreshVisuals();
	}
	
	/** Updates the figure without disposing of / recreating.
	 * @see org.eclipse.gef.editparts.AbstractEditPart#refreshVisuals()
	 */
	@Override
    protected void refreshVisuals() {
		((PromptFigure)getFigure()).setText(getPromptSlot().getText());
		// The layout constraint comes from the model's location and size, as it does for card
		// slots.
		Rectangle rect = new Rectangle(getPromptSlot().getLocation(),getPromptSlot().getSize());
		((GraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(), rect);
	}
}
