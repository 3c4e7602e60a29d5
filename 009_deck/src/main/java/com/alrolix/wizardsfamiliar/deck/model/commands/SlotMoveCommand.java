package com.alrolix.wizardsfamiliar.deck.model.commands;

import com.alrolix.wizardsfamiliar.deck.Messages;
import com.alrolix.wizardsfamiliar.deck.model.Deck;
import com.alrolix.wizardsfamiliar.deck.model.DeckSlot;

import org.eclipse.gef.commands.Command;

/**
 * Command specifying an action to do when a slot has been notified
 * as having been moved to another spot in the deck.
 * 
 */
public class SlotMoveCommand extends Command {
   /**
    * Constructor for this command which stores both the old position
    * slot and the new one in order to do a simple switch when the time
    * for that comes.
    * 
    * @param deckModel - The deck model where the slot has been moved within.
    * @param slotMoved - The slot to be moved in the deck model.
    * @param isBefore - The slot which we will now be before in the deck model order of iteration.
    */
   public SlotMoveCommand(Deck deckModel, DeckSlot slotMoved, DeckSlot isBefore) {
      myDeck = deckModel;
      mySlot = slotMoved;
      myNewToBeBeforeSlot = isBefore;
      myPrevToBeBeforeSlot = null;
      
      setLabel(Messages.getString("SlotMoveCommand.Command.Name"));
   }

   @Override
   public boolean canExecute() {
      return (mySlot != null);
   }

   @Override
   public void execute() {
      // The slot that follows the moved one is recorded, or null when it is last, so undo can put
      // it back in front of that slot.
      int prevIndex = myDeck.getChildIndex(mySlot);
      prevIndex++;
      if (prevIndex >= myDeck.slotCount()) {
         myPrevToBeBeforeSlot = null;
      } else {
         myPrevToBeBeforeSlot = myDeck.getChildAt(prevIndex);
      }
      redo();
   }

   @Override
   public void redo() {
      // Removed first so the target index is looked up in the deck without the moved slot.
      // Example: moving A before C in A, B, C leaves C at 1, giving B, A, C.
      myDeck.removeChild(mySlot);
      myDeck.addChild(myDeck.getChildIndex(myNewToBeBeforeSlot), mySlot);
   }

   @Override
   public void undo() {
      // Undo uses the same remove-then-insert order as redo.
      myDeck.removeChild(mySlot);
      myDeck.addChild(myDeck.getChildIndex(myPrevToBeBeforeSlot), mySlot);
   }
   
   private Deck myDeck;
   private DeckSlot mySlot;
   private DeckSlot myNewToBeBeforeSlot;
   private DeckSlot myPrevToBeBeforeSlot;  
}
