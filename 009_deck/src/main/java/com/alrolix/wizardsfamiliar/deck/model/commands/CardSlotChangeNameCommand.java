package com.alrolix.wizardsfamiliar.deck.model.commands;

import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.deck.Messages;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;
import com.alrolix.wizardsfamiliar.deck.model.Deck;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.gef.commands.Command;

/**
 * The command to change the name of an invalid card slot.
 * 
 * <p>This command has the specialty behavior of converting the invalid card
 * slot into a valid card slot if the new name is found or incrementing an
 * already existing card if the new name exists elsewhere in the deck.  If
 * either something is incremented or changed or something like that is done
 * instead, this command updates its internal data to hold the old name for
 * this cart slot, if applicable, along with that slot in the deck in order
 * to facilitate undo operations.</p>
 * 
 */
public class CardSlotChangeNameCommand extends Command {
   /**
    * Constructor for this command to change the name of an invalid slot.
    * 
    * @param editedSlot - The card slot button that has been directly edited in the deck.
    * @param newName - The new name entered for the card slot.
    */
   public CardSlotChangeNameCommand(CardSlot editedSlot, String newName) {
      myEditedCardSlot = editedSlot;
      myEditedName = newName;
      // A null slot leaves the deck null as well, so canExecute returns false instead of the
      // constructor throwing.
      if (editedSlot != null) {
         myDeck = editedSlot.getParent();
      } else {
         myDeck = null;
      }
      setLabel(Messages.getString("CardSlotChangeNameCommand.Command.Name"));
   }

   @Override
   public boolean canExecute() {
      // Only slots without a valid card qualify. A slot that already holds a card is rejected even
      // if the new name differs.
      return (myEditedCardSlot != null && !myEditedCardSlot.hasValidCard() && myDeck != null && myEditedName != null);
   }

   /**
    * Execute the subcommand for whatever will happen when the invalid slot has its name changed.
    * 
    * <p>This command will experience different behavior to the side according to what the new
    * name that this card slot was changed to is.  If the card slot is found, the invalid card
    * slot will be transformed into a valid card slot.  If the card slot is not found, then this
    * invalid card slot will be left the same, but with its new name.</p>
    * 
    * <p>However, if this card slot is found elsewhere in the deck by name, we will command to
    * simply increment that card slot which has found this one while removing this card slot
    * entirely.</p>
    * 
    * @see #redo()
    */
   @Override
   public void execute() {
      // Try to find the card directly
      ICard cardFound = null;
      // A failed lookup is printed and treated like an unknown name. The command still proceeds
      // with a null card, either renaming or merging with an existing slot.
      try {
         cardFound = DataAccessPlugin.getInstance().getObjectFactory().getCardByNameIgnoreCase(myEditedName);
      } catch (CoreException e) {
         e.printStackTrace();
      }
      
      // See if this name is already in the deck elsewhere
      CardSlot slotWithNameFound = myDeck.findSlot(cardFound, myEditedName);
      
      // If this already exists elsewhere and this is the same card, we gotta do it this way
      if (slotWithNameFound != null) {
         myActionTaken = ChangeNameResult.INCREMENT_OTHER_SLOT;
         myIncrementSlot = slotWithNameFound;
         // Both counts are taken before redo changes anything. For example, another slot with 3
         // and this slot with 2 give a new count of 5, and undo puts back 3.
         myOldCount = myIncrementSlot.getCount();
         myNewCount = myIncrementSlot.getCount() + myEditedCardSlot.getCount();
         // The index is read while the edited slot is still in the deck, because redo removes it
         // and undo reinserts it here.
         myEditedIndex = myDeck.getChildIndex(myEditedCardSlot);
      // If this is a new card, we get to handle it as a simple name change case like this
      } else if (cardFound != null) {
         myActionTaken = ChangeNameResult.CHANGE_TO_CARD;
         myNewCard = cardFound;
         // Undo restores this name through changeInvalidName.
         myOldName = myEditedCardSlot.getName();
      // If it's not found, just record the old name we need to carry back
      } else {
         myActionTaken = ChangeNameResult.CHANGE_UNFOUND_NAME;
         myOldName = myEditedCardSlot.getName();
      }
      
      // All the fields the chosen case needs must be set above, because redo only reads them.
      redo();
   }

   /**
    * Redo the results that this action took on the edited card slot.
    * 
    * <p>These are the actions that correspond with each of the mode that was chosen of the possible modes
    * of {@link ChangeNameResult}.</p>
    * 
    * <ul>
    *    <li>{@link ChangeNameResult#CHANGE_TO_CARD}: Since we found the new name matches an existing card, we make this card slot itself this card.</li>
    *    <li>{@link ChangeNameResult#CHANGE_UNFOUND_NAME}: Since we did not find a new name elsewhere in the deck, we change the name of this invalid card slot to the new name which has not been found.</li>
    *    <li>{@link ChangeNameResult#INCREMENT_OTHER_SLOT}: Since we found an already existing card slot with the new name, we increment that card slot and delete this invalid card slot from the deck.</li>
    * </ul>
    * 
    * @see #execute()
    * @see #undo()
    */
   @Override
   public void redo() {
      // The result is set only by execute, so redo and undo both rely on execute having run first.
      switch (myActionTaken) {
      case CHANGE_UNFOUND_NAME:
         myEditedCardSlot.changeInvalidName(myEditedName);
         break;
      case CHANGE_TO_CARD:
         myEditedCardSlot.setCard(myNewCard);
         break;
      case INCREMENT_OTHER_SLOT:
         myIncrementSlot.setCount(myNewCount);
         // The merged count is applied before the edited slot leaves the deck. Undo reverses both
         // steps.
         myDeck.removeChild(myEditedCardSlot);
         break;
      }
   }

   /**
    * Undo the effects of the {@link #execute()} command.
    * 
    * <p>The effect to undo depends on what was done to the edited card slot.  If the edited
    * card slot was renamed or changed to a card, the old name is set back as the name of the
    * card slot.  Alternatively if another card slot was incremented, the old count is restored
    * to that slot and this card slot is reinstated to the deck at its old index.</p>
    * 
    * @see #execute()
    * @see #redo()
    */
   @Override
   public void undo() {
      switch (myActionTaken) {
      case CHANGE_UNFOUND_NAME:
         myEditedCardSlot.changeInvalidName(myOldName);
         break;
      case CHANGE_TO_CARD:
         myEditedCardSlot.changeInvalidName(myOldName);
         break;
      case INCREMENT_OTHER_SLOT:
         myIncrementSlot.setCount(myOldCount);
         // Reinserted at its recorded index so the deck order matches what it was before execute.
         myDeck.addChild(myEditedIndex, myEditedCardSlot);
         break;
      }
   }

   /**
    * An enumerated list of the various cases that can occur when directly editing the name
    * of an invalid card slot.
    * 
    * <ul>
    *    <li>{@link #CHANGE_UNFOUND_NAME}: The new name has not been found elsewhere in the deck and is not a known card.  This is just a typical rename operation.</li>
    *    <li>{@link #CHANGE_TO_CARD}: The new name has not been found elsewhere in the deck but is actually a valid card.  This case turns the invalid card slot into a valid one.</li>
    *    <li>{@link #INCREMENT_OTHER_SLOT}: The new name has been found in another slot of the deck.  The result is to increment that other slot and remove the invalid slot which was renamed.</li>
    * </ul>
    * 
    * @see #execute()
    */
   private enum ChangeNameResult {
      CHANGE_UNFOUND_NAME,
      CHANGE_TO_CARD,
      INCREMENT_OTHER_SLOT
   }
   
   private Deck myDeck;
   private String myEditedName;
   private CardSlot myEditedCardSlot;
   private CardSlot myIncrementSlot;
   private ICard myNewCard;
   private String myOldName;
   private int myOldCount;
   private int myNewCount;
   private int myEditedIndex;
   private ChangeNameResult myActionTaken;
}
