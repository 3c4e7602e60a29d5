/*
 * Root policy for the deck that handles a toggle-card-info-view request by building a
 * ToggleCardInfoViewCommand on the deck with the request's display flag, and leaves every other
 * request to RootComponentEditPolicy.
 */
package com.alrolix.wizardsfamiliar.deck.editor.policies;

import com.alrolix.wizardsfamiliar.deck.editor.requests.ToggleCardInfoViewRequest;
import com.alrolix.wizardsfamiliar.deck.model.Deck;
import com.alrolix.wizardsfamiliar.deck.model.commands.ToggleCardInfoViewCommand;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;

public class DeckRootComponentEditPolicy extends RootComponentEditPolicy
{
    
    /* (non-Javadoc)
     * @see org.eclipse.gef.editpolicies.AbstractEditPolicy#getCommand(org.eclipse.gef.Request)
     */
    public Command getCommand(Request request)
    {
        Command cmd = null;
        if("toggle card info view".equals(request.getType()))
        {
            // Any request with this type string must be a ToggleCardInfoViewRequest, or the cast
            // throws ClassCastException.
            cmd = getToggleViewCommand((ToggleCardInfoViewRequest) request);
        }
        else
        {
            cmd = super.getCommand(request);
        }
        return cmd;
    }

    private Command getToggleViewCommand(ToggleCardInfoViewRequest request)
    {
        return new ToggleCardInfoViewCommand((Deck) getHost().getModel(), request.getDisplayFlag());
    }

    
}
