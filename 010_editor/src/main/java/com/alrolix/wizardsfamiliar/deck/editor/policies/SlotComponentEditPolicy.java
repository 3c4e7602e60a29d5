/*
 * Delete handling for slots: a slot whose parent model is a Deck is removed with a
 * SlotDeleteCommand.
 */
package com.alrolix.wizardsfamiliar.deck.editor.policies;

import com.alrolix.wizardsfamiliar.deck.model.CardSlot;
import com.alrolix.wizardsfamiliar.deck.model.Deck;
import com.alrolix.wizardsfamiliar.deck.model.DeckSlot;
import com.alrolix.wizardsfamiliar.deck.model.TextSlot;
import com.alrolix.wizardsfamiliar.deck.model.commands.SlotDeleteCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

public class SlotComponentEditPolicy extends ComponentEditPolicy
{

    /* (non-Javadoc)
     * @see org.eclipse.gef.editpolicies.ComponentEditPolicy#createDeleteCommand(org.eclipse.gef.requests.GroupRequest)
     */
    protected Command createDeleteCommand(GroupRequest deleteRequest)
    {
        // The parent edit part's model is the container the slot would be removed from.
        Object parent = getHost().getParent().getModel();
        Object child = getHost().getModel();
        if(parent instanceof Deck)
        {
            // Only text and card slots get a SlotDeleteCommand; any other child, or a parent that
            // is not a Deck, falls back to ComponentEditPolicy's own delete command.
            if(child instanceof TextSlot || child instanceof CardSlot)
            {
                return new SlotDeleteCommand((Deck)parent, (DeckSlot) child);
            }
        }
        return super.createDeleteCommand(deleteRequest);
    }

}
