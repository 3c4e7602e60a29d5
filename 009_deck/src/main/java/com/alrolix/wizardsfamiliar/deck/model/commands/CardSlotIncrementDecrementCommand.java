package com.alrolix.wizardsfamiliar.deck.model.commands;

import com.alrolix.wizardsfamiliar.deck.Messages;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;

import org.eclipse.gef.commands.Command;

/**
 * This command handles the use case of directly incrementing or decrementing the
 * card count for a card slot.
 * 
 * <p>This class is for both incrementing and decrementing card slot directly through
 * the user interface according to just a single integer increment value.  This is
 * helpful so that we do not necessarily need to create separate methods and classes
 * for increment and decrement, both of which share the same nearly identical logic.
 * This particular command falls back to a count of 1 rather than a count of 0 or less.</p>
 * 
 */
public class CardSlotIncrementDecrementCommand extends Command {
   
   /**
    * Constructor for this command.
    * 
    * @param slotToAdjust - The card slot object that is to have its count changed.
    * @param increment - The increment to add to this card slot.  This may be negative, but must not be 0.
    */
   public CardSlotIncrementDecrementCommand(CardSlot slotToAdjust, int increment) {
      // Zero is rejected because it would change nothing and the label below depends on the sign.
      if (increment == 0) throw new IllegalArgumentException("Increment cannot be zero.");
      myCardSlot = slotToAdjust;
      myIncrement = increment;
      if (myIncrement > 0) {
         setLabel(Messages.getString("CardSlotIncrementDecrementCommand.Increase.Command.Name"));
      } else {
         setLabel(Messages.getString("CardSlotIncrementDecrementCommand.Decrease.Command.Name"));
      }
   }
   
   @Override
   public boolean canExecute() {
      // With this check in place, execute is only reached when the result is at least 1.
      return (myCardSlot != null && myCardSlot.getCount() + myIncrement > 0);
   }

   /**
    * Save the old count and perform the increment to the new count.  This count has a shortcut for
    * attempting to set zero cards to a newer card count.  These will always default to 1.
    */
   @Override
   public void execute() {
      myOldCount = myCardSlot.getCount();
      // Example: a count of 3 with an increment of -5 gives -2, which falls back to 1 below.
      myNewCount = myOldCount + myIncrement;
      
      // If the increment would result in zero or negative, we fall back to just 1 cards.
      if (myNewCount <= 0) {
         myNewCount = 1;
      }
      redo();
   }

   /**
    * Perform the actual change in the slot count for the given increment stored for this command.
    */
   @Override
   public void redo() {
      myCardSlot.setCount(myNewCount);
   }

   /**
    * Reinstate the old count that this card slot used to take.
    */
   @Override
   public void undo() {
      // Restores the saved count instead of subtracting the increment, so a fallback to 1 is also
      // undone exactly.
      myCardSlot.setCount(myOldCount);
   }

   private CardSlot myCardSlot;
   private int myIncrement;
   private int myOldCount;
   private int myNewCount;
}
