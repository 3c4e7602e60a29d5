package com.alrolix.wizardsfamiliar.deck.model.commands;

import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.deck.Messages;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;
import com.alrolix.wizardsfamiliar.deck.model.Deck;
import com.alrolix.wizardsfamiliar.deck.model.DeckSlot;
import com.alrolix.wizardsfamiliar.deck.model.TempPromptSlot;

import java.util.List;
import java.util.Vector;

import org.eclipse.gef.commands.Command;

/**
 * This command represents the simplest slot creation command.
 * 
 * <p>It inserts a new text or card slot into the deck and removes any
 * prompt slots from the deck, restoring them again on undo.</p>
 * 
 */
public class SlotCreateCommand extends Command {
   /**
    * Constructor for this command.
    * 
    * @param deck - The deck that a slot is being added to.
    * @param insertIndex - The place to insert this new slot into the deck.
    * @param newSlot - The new slot to create for this deck.
    */
   public SlotCreateCommand(Deck deck, int insertIndex, DeckSlot newSlot) {
      myDeck = deck;
      myNewSlot = newSlot;
      myInsertIndex = insertIndex;
      // Starts empty so an undo before any redo restores no prompts.
      myRemovedPrompts = new Vector<Pair<TempPromptSlot,Integer>>();
      String name = Messages.getString("SlotCreateCommand.Text.Command.Name");
      // Any slot that is not a CardSlot gets the text label.
      if (myNewSlot instanceof CardSlot) {
         name = Messages.getString("SlotCreateCommand.Card.Command.Name");
      }
      setLabel(name);
   }

   @Override
   public boolean canExecute() {
      return (myDeck != null && myNewSlot != null);
   }

   @Override
   public void execute() {
      redo();
   }

   @Override
   public void redo() {
      // Prompts are removed after the new slot is inserted, so the indexes they report belong to
      // the deck that already contains it.
      myDeck.addChild(myInsertIndex, myNewSlot);
      // Remove any and all prompts that may be able to be replaced by this new slot.
      myRemovedPrompts = myDeck.removeAllPrompts();
   }

   @Override
   public void undo() {
      // Prompts go back before the new slot is removed, matching the deck state their indexes were
      // recorded in.
      for (Pair<TempPromptSlot,Integer> restorePrompt : myRemovedPrompts) {
         myDeck.addChild(restorePrompt.right, restorePrompt.left);
      }
      // Cleared so each redo records its own set of removed prompts.
      myRemovedPrompts.clear();
      myDeck.removeChild(myNewSlot);
   }
   
   private final Deck myDeck;
   private final int myInsertIndex;
   private DeckSlot myNewSlot;
   private List<Pair<TempPromptSlot,Integer>> myRemovedPrompts;
}
