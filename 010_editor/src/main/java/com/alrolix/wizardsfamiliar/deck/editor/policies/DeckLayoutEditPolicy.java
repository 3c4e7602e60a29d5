/*
 * Layout policy for a deck that turns drops into slot creation and drag reorders into slot moves.
 * Both the single and the multiple create paths accept only TextSlot and CardSlot types. A dropped
 * card slot whose card and name match an existing slot (found through Deck.findSlot) raises that
 * slot's count instead of adding a new slot. Insert positions come from getFeedbackIndexFor. Add
 * and delete-dependant requests produce no command.
 */
package com.alrolix.wizardsfamiliar.deck.editor.policies;

import com.alrolix.wizardsfamiliar.deck.editor.Messages;
import com.alrolix.wizardsfamiliar.deck.editor.parts.DeckSlotEditPart;
import com.alrolix.wizardsfamiliar.deck.editor.requests.CreateMultipleRequest;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;
import com.alrolix.wizardsfamiliar.deck.model.Deck;
import com.alrolix.wizardsfamiliar.deck.model.DeckSlot;
import com.alrolix.wizardsfamiliar.deck.model.TextSlot;
import com.alrolix.wizardsfamiliar.deck.model.commands.CardSlotIncrementDecrementCommand;
import com.alrolix.wizardsfamiliar.deck.model.commands.SlotCreateCommand;
import com.alrolix.wizardsfamiliar.deck.model.commands.SlotMoveCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.CreateRequest;

public class DeckLayoutEditPolicy extends MultiCreateLayoutEditPolicy
{


    @Override
    protected Command getCreateMultipleCommand(CreateMultipleRequest req)
    {
        Object type = req.getNewObjectType();
        // Other object types yield null, so no command is offered for the drop.
        if(type != TextSlot.class && type != CardSlot.class)
        {
            return null;
        }
        Deck parent = (Deck) getHost().getModel();
        CompoundCommand compound = new CompoundCommand();
        compound.setLabel(Messages.getString("DeckLayoutEditPolicy.Command.Drop"));
        
        // One index is shared by the whole batch and advanced for each slot that is actually
        // created.
        int index = getFeedbackIndexFor(req);

        for(int i=0;i<req.getObjectCount();i++)
        {
            Command add;
            if(type == TextSlot.class)
            {
                add = new SlotCreateCommand(parent, index, (DeckSlot) req.getNewObject(i));
                // A non-negative index moves up after each created slot so the batch keeps its
                // request order, e.g. index 2 with three text slots inserts at 2, 3 and 4; a
                // negative index is passed unchanged to every create command.
                if(index>=0) index++;
                compound.add(add);
                continue;
            }
            CardSlot cs = (CardSlot) req.getNewObject(i);
            DeckSlot existingSlot = parent.findSlot(cs.getCard(),cs.getName());
            if(existingSlot !=null)
            {
                // Merging into an existing slot adds the dropped count and does not advance the
                // index, since no slot is inserted.
                add = new CardSlotIncrementDecrementCommand((CardSlot) existingSlot, cs.getCount());
            }
            else
            {
                add = new SlotCreateCommand(parent, index, cs);
                if(index>=0) index++;
            }
            compound.add(add);
        }
        
        // unwrap hands back the lone command directly when only one object was dropped, instead of
        // a one-element compound.
        return compound.unwrap();
    }


    /* (non-Javadoc)
     * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#getCreateCommand(org.eclipse.gef.requests.CreateRequest)
     */
    protected Command getCreateCommand(CreateRequest request)
    {
        Object type = request.getNewObjectType();
        if(type != TextSlot.class && type != CardSlot.class)
        {
            return null;
        }
        Deck parent = (Deck) getHost().getModel();
        int index = getFeedbackIndexFor(request);
        Command cmd = null;
        
        if(type == TextSlot.class)
        {
            DeckSlot slot = (DeckSlot) request.getNewObject();
            cmd = new SlotCreateCommand(parent, index, slot);
        }
        else
        {
            CardSlot cs = (CardSlot) request.getNewObject();
            // Same merge rule as the multiple-create path: a matching card and name adds
            // cs.getCount() to the existing slot.
            DeckSlot existingSlot = parent.findSlot(cs.getCard(),cs.getName());
            if(existingSlot !=null)
            {
                cmd = new CardSlotIncrementDecrementCommand((CardSlot) existingSlot, cs.getCount());
            }
            else
            {
                cmd = new SlotCreateCommand(parent, index, cs);
            }
        } 
        
        return cmd;
    }

    /**
     * Deleting dependants is not supported.
     *
     * @param request
     *            the delete request.
     * @return always null
     */
    protected Command getDeleteDependantCommand(Request request)
    {
        return null;
    }
    

    /* (non-Javadoc)
     * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#createAddCommand(org.eclipse.gef.EditPart, org.eclipse.gef.EditPart)
     */
    protected Command createAddCommand(EditPart child, EditPart after)
    {
        // Adding children from another container is not supported, so such requests get no
        // command.
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#createMoveChildCommand(org.eclipse.gef.EditPart, org.eclipse.gef.EditPart)
     */
    protected Command createMoveChildCommand(EditPart child, EditPart after)
    {
        if(!(child instanceof DeckSlotEditPart) && (after != null && !(after instanceof DeckSlotEditPart)))
            return null;
        
        DeckSlot source = ((DeckSlotEditPart) child).getDeckSlot();
        // A null target is passed when there is no edit part after the moved child.
        DeckSlot target = (after != null) ? ((DeckSlotEditPart) after).getDeckSlot() : null;
        
        return new SlotMoveCommand((Deck)getHost().getModel(), source, target);
    }
}
