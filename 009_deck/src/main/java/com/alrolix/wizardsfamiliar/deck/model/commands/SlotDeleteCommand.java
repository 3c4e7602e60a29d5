package com.alrolix.wizardsfamiliar.deck.model.commands;

import com.alrolix.wizardsfamiliar.deck.model.Deck;
import com.alrolix.wizardsfamiliar.deck.model.DeckSlot;

import org.eclipse.gef.commands.Command;

/**
 * This command activates when a deck slot has been deleted.
 * 
 */
public class SlotDeleteCommand extends Command {
   /**
    * Constructor for this command, which saves the original deck and slot deleted for the operation.
    * 
    * @param deck - The model representation of the deck where the slot is to be deleted from.
    * @param slot - The slot to be deleted from this deck.
    */
   public SlotDeleteCommand(Deck deck, DeckSlot slot) {
      myDeck = deck;
      myDeletedSlot = slot;
      myWasRemovedFlag = false;
      // -1 marks that no index has been recorded yet.
      myOldIndex = -1;
   }

   @Override
   public boolean canExecute() {
      return (myDeck != null && myDeletedSlot != null);
   }

   @Override
   public boolean canUndo() {
      // Undo is offered only when the deck reported that the slot was actually removed.
      return myWasRemovedFlag;
   }

   @Override
   public void execute() {
      redo();
   }

   @Override
   public void redo() {
      // The index must be read before removal, since the slot has no position afterwards.
      myOldIndex = myDeck.getChildIndex(myDeletedSlot);
      myWasRemovedFlag = myDeck.removeChild(myDeletedSlot);
   }

   @Override
   public void undo() {
      myDeck.addChild(myOldIndex, myDeletedSlot);
   }
   
   private final Deck myDeck;
   private DeckSlot myDeletedSlot;
   private boolean myWasRemovedFlag;
   private int myOldIndex;
}
