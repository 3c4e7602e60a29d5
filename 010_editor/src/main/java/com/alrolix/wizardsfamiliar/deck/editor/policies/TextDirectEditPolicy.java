/*
 * Direct editing of a text slot's label: the cell editor's string becomes a
 * TextSlotChangeLabelCommand, and live and reverted values go through TextSlotEditPart, which
 * hides its figure while editing and shows it again on revert.
 */
package com.alrolix.wizardsfamiliar.deck.editor.policies;

import com.alrolix.wizardsfamiliar.deck.editor.parts.TextSlotEditPart;
import com.alrolix.wizardsfamiliar.deck.model.TextSlot;
import com.alrolix.wizardsfamiliar.deck.model.commands.TextSlotChangeLabelCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

public class TextDirectEditPolicy extends DirectEditPolicy
{
    /**
     * Value saved by storeOldEditValue for revertOldEditValue to restore.
     */
    private String myOldValue;
    
    
    /**
     * Returns the Command to perform the direct edit modification
     */
    protected Command getDirectEditCommand(DirectEditRequest request)
    {
        // No read-only check is made here because TextSlotEditPart installs this policy only when
        // the deck is not read-only.
        TextSlot slot = (TextSlot) getHost().getModel();
        String newName = (String)request.getCellEditor().getValue();    
            
        return new TextSlotChangeLabelCommand(slot,newName);
    }
    
    
    protected void showCurrentEditValue(DirectEditRequest request)
    {
        String value = (String)request.getCellEditor().getValue();
        ((TextSlotEditPart)getHost()).handleNameChange(value);
    }
    
    protected void revertOldEditValue(DirectEditRequest request)
    {
        request.getCellEditor().setValue(myOldValue);
        ((TextSlotEditPart)getHost()).revertNameChange();
    }
    
    protected void storeOldEditValue(DirectEditRequest request)
    {
        myOldValue = (String)request.getCellEditor().getValue();
    }
}
