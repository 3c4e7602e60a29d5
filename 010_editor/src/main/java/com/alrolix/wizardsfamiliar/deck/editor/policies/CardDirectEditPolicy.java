/*
 * Direct editing of a card slot's name, allowed only while the slot has no valid card.
 * understandsRequest refuses direct-edit requests for slots that hold a valid card, and
 * getDirectEditCommand checks the same condition again, returning null in that case; otherwise the
 * cell editor's string becomes a CardSlotChangeNameCommand. While the user types, the live value
 * is passed to the CardSlotEditPart, and myOldValue lets a cancelled edit put back the editor's
 * earlier text.
 */
package com.alrolix.wizardsfamiliar.deck.editor.policies;

import com.alrolix.wizardsfamiliar.deck.editor.parts.CardSlotEditPart;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;
import com.alrolix.wizardsfamiliar.deck.model.commands.CardSlotChangeNameCommand;

import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

public class CardDirectEditPolicy extends DirectEditPolicy
{
    /**
     * Cell editor text captured by storeOldEditValue, written back by revertOldEditValue.
     */
    private String myOldValue;
    
    @Override
    public boolean understandsRequest(Request req)
    {
        if(RequestConstants.REQ_DIRECT_EDIT.equals(req.getType()))
        {
            //Only allow direct edit when there is no card set
            CardSlot slot = (CardSlot) getHost().getModel();
            // A slot with a valid card cannot be renamed here, so the direct-edit request is
            // refused.
            if(slot.hasValidCard())
            {
                return false;
            }
            return true;
        }
        return super.understandsRequest(req);
    }
    
    /**
     * Returns the Command to perform the direct edit modification
     */
    protected Command getDirectEditCommand(DirectEditRequest request)
    {
        Command cmd = null;
        CardSlot slot = (CardSlot) getHost().getModel();
        // If the slot has a valid card the method returns null, so the request yields no command.
        if(!slot.hasValidCard())
        {
            String newName = (String)request.getCellEditor().getValue();    
            cmd = new CardSlotChangeNameCommand(slot,newName);
        }
            
        return cmd;
    }
    
    
    protected void showCurrentEditValue(DirectEditRequest request)
    {
        String value = (String)request.getCellEditor().getValue();
        ((CardSlotEditPart)getHost()).handleNameChange(value);
    }
    
    protected void revertOldEditValue(DirectEditRequest request)
    {
        request.getCellEditor().setValue(myOldValue);
        ((CardSlotEditPart)getHost()).revertNameChange();
    }
    
    protected void storeOldEditValue(DirectEditRequest request)
    {
        myOldValue = (String)request.getCellEditor().getValue();
    }
}
