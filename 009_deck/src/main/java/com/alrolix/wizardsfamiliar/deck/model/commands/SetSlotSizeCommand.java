package com.alrolix.wizardsfamiliar.deck.model.commands;

import com.alrolix.wizardsfamiliar.deck.Messages;
import com.alrolix.wizardsfamiliar.deck.model.DeckSlot;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Command to adjust the size and location of a slot inside of a deck.
 * 
 */
public class SetSlotSizeCommand extends Command {
   /**
    * Constructor specifying the slot to be resized along with the request to resize the slot.
    * 
    * @param slot - The slot to be resized.  This must be a valid slot which is not null.
    * @param request - The request to change the slot size.  This must not be null.
    * @param newBounds - Overriding slot size to resize to.  This must be non-null as well or this will throw an <code>IllegalArgumentException</code>.
    */
   public SetSlotSizeCommand(DeckSlot slot, ChangeBoundsRequest request, Rectangle newBounds) {
      // Nulls are rejected up front, so the other methods dereference these fields without checks.
      if (slot == null || request == null || newBounds == null) {
         throw new IllegalArgumentException();
      }
      
      myNewBounds = newBounds;
      // Stays null until execute, so undo needs execute to have run first.
      myOldBounds = null;
      myChangeBoundsRequest = request;
      mySlot = slot;
      setLabel(Messages.getString("SetSlotSizeCommand.Command.Name"));
   }
   
   @Override
   public boolean canExecute() {
      // The request is used only for its type. The bounds that get applied always come from
      // newBounds. Any type other than these four disables the command.
      final Object requestType = myChangeBoundsRequest.getType();
      return  RequestConstants.REQ_MOVE.equals(requestType) ||
              RequestConstants.REQ_MOVE_CHILDREN.equals(requestType) ||
              RequestConstants.REQ_RESIZE.equals(requestType) ||
              RequestConstants.REQ_RESIZE_CHILDREN.equals(requestType);
   }
   
   /**
    * Execute this command to set the outer size and location of the given slot.
    * 
    * <p>This method saves the old bounds of the slot and then instantly
    * performs the resize action.</p>
    */
   @Override
   public void execute() {
      // Captured at execute time, not in the constructor, so undo returns to the bounds the slot
      // had when the command actually ran.
      myOldBounds = new Rectangle(mySlot.getLocation(), mySlot.getSize());
      redo();
   }

   /**
    * Repeat the same behavior as {@link #execute()}.
    * 
    * @see #execute()
    * @see #undo()
    */
   @Override
   public void redo() {
      // Size is set before location, and undo applies the same order.
      mySlot.setSize(myNewBounds.getSize());
      mySlot.setLocation(myNewBounds.getLocation());
   }

   /**
    * Undo the effects of the {@link #execute()} method.
    * 
    * @see #redo()
    * @see #execute()
    */
   @Override
   public void undo() {
      mySlot.setSize(myOldBounds.getSize());
      mySlot.setLocation(myOldBounds.getLocation());
   }
   
   private final Rectangle myNewBounds;
   private Rectangle myOldBounds;
   private final ChangeBoundsRequest myChangeBoundsRequest; 
   private final DeckSlot mySlot;
}
