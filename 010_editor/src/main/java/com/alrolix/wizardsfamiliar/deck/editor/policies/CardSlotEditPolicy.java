/*
 * Turns card-slot requests into model commands: increment and decrement requests become a count
 * change of +1 or -1, and a name-suggestion request becomes a rename. Any other request type goes
 * to SlotComponentEditPolicy, which handles deletion. The rename path reads the chosen name from
 * the request's extended data under CardNameQuickSuggestionAction.SELECTION_NEW_NAME.
 */
package com.alrolix.wizardsfamiliar.deck.editor.policies;

import com.alrolix.wizardsfamiliar.deck.editor.actions.CardNameQuickSuggestionAction;
import com.alrolix.wizardsfamiliar.deck.editor.requests.SimpleRequests;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;
import com.alrolix.wizardsfamiliar.deck.model.commands.CardSlotChangeNameCommand;
import com.alrolix.wizardsfamiliar.deck.model.commands.CardSlotIncrementDecrementCommand;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;

public class CardSlotEditPolicy extends SlotComponentEditPolicy
{

    /* (non-Javadoc)
    * @see org.eclipse.gef.editpolicies.AbstractEditPolicy#getCommand(org.eclipse.gef.Request)
    */
    public Command getCommand(Request req)
    {
        if(SimpleRequests.REQ_INCREMENT_CARD_COUNT.equals(req.getType()))
        {
            return getIncrementDecrementCommand(1);
        }
        if(SimpleRequests.REQ_DECRMENET_CARD_COUNT.equals(req.getType()))
        {
            return getIncrementDecrementCommand(-1);    
        }
        if(SimpleRequests.REQ_CARD_NAME_SUGGESTION.equals(req.getType()))
        {
            return getCardRenameCommand(req);    
        }
        
        return super.getCommand(req);
    }

    private Command getCardRenameCommand(Request req)
    {
        // A missing or non-string value leaves newName null, which ends in no command.
        Object value = req.getExtendedData().get(CardNameQuickSuggestionAction.SELECTION_NEW_NAME);
        String newName = null;
        if(value != null && value instanceof String)
        {
            newName = (String)value;
        }
        
        CardSlot slot = (CardSlot) getHost().getModel();
        Command cmd = null;
        // Renaming is limited to slots without a valid card, the same rule CardDirectEditPolicy
        // applies; if the slot has a card or no name was supplied, the method returns null.
        if(!slot.hasValidCard())
        {
            if(newName != null)
            {
              cmd = new CardSlotChangeNameCommand(slot,newName);
            }
        }
            
        return cmd;
    }

    /**
     * Gets a command that will increment or decrement a card slot's
     * card count
     * 
     * @param delta
     *            the amount to increment / decrement
     * @return the command that will increment or decrement the slot's card
     *         count
     */
    private Command getIncrementDecrementCommand(int delta)
    {
        // The delta is passed through unchanged, so a decrement request sends -1 to the command.
        return new CardSlotIncrementDecrementCommand((CardSlot) getHost().getModel(), delta);
    }


}
