package com.alrolix.wizardsfamiliar.deck.editor.parts;

import com.alrolix.wizardsfamiliar.deck.editor.EditorPlugin;
import com.alrolix.wizardsfamiliar.deck.editor.directedit.TextLabelDirectEditManager;
import com.alrolix.wizardsfamiliar.deck.editor.figure.TextFigure;
import com.alrolix.wizardsfamiliar.deck.editor.policies.TextDirectEditPolicy;
import com.alrolix.wizardsfamiliar.deck.model.TextSlot;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.tools.DirectEditManager;

/**
 * Edit part for a text slot. It listens to its TextSlot model and redraws the figure when the
 * size, location or text changes.
 */
public class TextSlotEditPart extends DeckSlotEditPart implements PropertyChangeListener
{
    private DirectEditManager myDirectEditManager;

    /**
     * Return the model as a TextSlot
     * 
     * @return the slot's model
     */
    public TextSlot getTextSlot()
    {
        return (TextSlot) getModel();
    }

    /**
     * If we are not already active then
     * - activate the editpart
     * - register with the model to receive notification of changes
     */
    public void activate()
    {
        // The guard keeps a second activate from adding this listener to the model twice.
        if(!isActive())
        {
            super.activate();
            getTextSlot().addPropertyChangeListener(this);
        }
    }

    /**
     * If we are active then
     * - deactivate the edit part
     * - deregister with the model
     */
    public void deactivate()
    {
        // Removing the listener only while active pairs each removal with the single add made in
        // activate.
        if(isActive())
        {
            super.deactivate();
            getTextSlot().removePropertyChangeListener(this);
        }
    }



    /* (non-Javadoc)
     * @see com.alrolix.wizardsfamiliar.deck.editor.parts.DeckSlotEditPart#createFigure()
     */
    protected IFigure createFigure()
    {
        return new TextFigure(getTextSlot().getText(), EditorPlugin.getDefault().getFontRegistry());
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies()
     */
    protected void createEditPolicies()
    {
        // A read-only deck gets no edit policies at all, so its text slots cannot be deleted or
        // directly edited.
        if(getDeckSlot().getParent().isReadOnly())
        {
            return;
        }
        super.createEditPolicies();
        installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new TextDirectEditPolicy());
    }


    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        String property = evt.getPropertyName();
        // Any other property name is ignored, so these three strings must match the names the
        // model fires.
        if ("slot.size".equals(property) || "slot.location".equals(property) || "TextSlot.TextChanged".equals(property))
        {
            refreshVisuals();
        }
    }

    /* (non-Javadoc)
     * @see com.alrolix.wizardsfamiliar.deck.editor.parts.DeckSlotEditPart#refreshVisuals()
     */
    protected void refreshVisuals()
    {
        ((TextFigure)getFigure()).setText(getTextSlot().getText());
        // The layout constraint is built from the model's location and size, not from the figure's
        // current bounds.
        Rectangle zoom = new Rectangle(getTextSlot().getLocation(), getTextSlot().getSize());
        ((GraphicalEditPart)getParent()).setLayoutConstraint(this, getFigure(), zoom);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#performRequest(org.eclipse.gef.Request)
     */
    public void performRequest(Request req)
    {
        if(RequestConstants.REQ_DIRECT_EDIT.equals(req.getType()))
        {
            if(getDeckSlot().getParent().isReadOnly())
            {
                return;
            }
            if(req instanceof DirectEditRequest)
            {
                // The copy matters because directEditHitTest converts the point in place, which
                // leaves the request's own location unchanged.
                Point pt = ((DirectEditRequest)req).getLocation().getCopy();
                if(!directEditHitTest(pt))
                {
                    return;
                }
            }
            // Requests that are not a DirectEditRequest carry no location, so they skip the hit
            // test and start editing directly.
            performDirectEdit();
        }
    }

    private boolean directEditHitTest(Point requestLoc)
    {
        TextFigure textFigure = getTextFigure();
        // Converts the point to the figure's relative coordinates before the containment check.
        textFigure.translateToRelative(requestLoc);
        if(textFigure.containsPoint(requestLoc))
        {
            return true;
        }
        return false;
    }

    protected void performDirectEdit()
    {
        // The manager is created on first use and reused for every later edit.
        if(myDirectEditManager ==null)
        {
            TextFigure textFigure = getTextFigure();
            myDirectEditManager = new TextLabelDirectEditManager(this, textFigure);
        }
        myDirectEditManager.show();
    }

    /**
     * Hide the figure while the text is being edited.
     */
    public void handleNameChange(String newText)
    {
        // The figure is hidden so only the cell editor shows over the slot while typing.
        getTextFigure().setVisible(false);

        refreshVisuals();
    }

    /**
     * Show the figure again after the edit is reverted.
     */
    public void revertNameChange()
    {
        getTextFigure().setVisible(true);
        refreshVisuals();
    }

    public String getEditText()
    {
        return getTextSlot().getText();
    }

    /**
     * Get the deck slot's associated figure.
     * 
     * @return deck slot's figure
     */
    private TextFigure getTextFigure()
    {
        return (TextFigure) getFigure();
    }

}
