package com.alrolix.wizardsfamiliar.deck.model.commands;

import com.alrolix.wizardsfamiliar.deck.Messages;
import com.alrolix.wizardsfamiliar.deck.model.Deck;

import java.text.MessageFormat;

import org.eclipse.gef.commands.Command;

/**
 * Command which toggles the display of different card information within the deck.
 * 
 */
public class ToggleCardInfoViewCommand extends Command {

   /**
    * Constructor for this command specifying the deck to update as well as the bitflag
    * value to toggle.
    * 
    * @param deck - The deck to perform this action on.
    * @param bitFlag - The flag to toggle on the deck.  This must contain at least one of the six card info display bits (0x3f).
    */
   public ToggleCardInfoViewCommand(Deck deck, int bitFlag) {
      // 0x3f covers all six card info display flags
      if ((bitFlag & 0x3f) == 0) {
         // Bits outside the low six are allowed as long as one of the six is set. For example,
         // 0x40 is rejected but 0x41 is accepted.
         throw new IllegalArgumentException("Invalid card info view flag.");
      }
      myDeck = deck;
      myToggleFlag = bitFlag;
   }

   @Override
   public boolean canExecute() {
      return (myDeck != null);
   }

   @Override
   public void execute() {
      // The old mask is read at execute time, so undo restores the mask as it was when the toggle
      // ran.
      myOldDisplayMask = myDeck.getCardInfoDisplayMask();
      // If none of the flag's bits are on, all of them are switched on. If any is on, all are
      // cleared. Example: with mask 5, flag 2 gives 7 and flag 4 gives 1.
      if ((myOldDisplayMask & myToggleFlag) == 0) {
         myNewDisplayMask = myOldDisplayMask | myToggleFlag;
         // The label depends on the direction chosen here, so no label is set until execute runs.
         setLabel(getLabelFor(myToggleFlag, true));
      } else {
         myNewDisplayMask = myOldDisplayMask & ~myToggleFlag;
         setLabel(getLabelFor(myToggleFlag, false));
      }
      redo();
   }

   @Override
   public void redo() {
      myDeck.setCardInfoDisplayMask(myNewDisplayMask);
   }

   @Override
   public void undo() {
      myDeck.setCardInfoDisplayMask(myOldDisplayMask);
   }

   /**
    * Utility function to get this label for the bitFlag view option to be displayed for a card.
    * 
    * <p>This method works by adjusting the "card info view toggle on/off" message with a {@link MessageFormat} data
    * according to the label to be toggled.  The labels each correspond to the name of the card information view option
    * that is to be toggled.</p>
    * 
    * @param bitFlag - The single card info display bit flag to be toggled.
    * @param on - Whether the option should be toggled on <code>true</code> or off (<code>false</code>)
    * @return Name to be displayed to the user related to this mask.  If the bitFlag does not correspond to any single flag, the option name is empty.
    */
   public String getLabelFor(int bitFlag, boolean on) {
      String unformattedName = null;
      String result = null;
      String nameToUse = ((on) ? Messages.getString("ToggleCardInfoViewCommand.Name.ToggleOn") : Messages.getString("ToggleCardInfoViewCommand.Name.ToggleOff"));
      // Only the exact single-bit values 1, 2, 4, 8, 16 and 32 get a name. A combined flag such as
      // 3 falls to the default case.
      switch (bitFlag) {
      case 1:
         unformattedName = Messages.getString("ToggleCardInfoViewCommand.Name.CastingCost");
         break;
      case 2:
         unformattedName = Messages.getString("ToggleCardInfoViewCommand.Name.Type");
         break;
      case 8:
         unformattedName = Messages.getString("ToggleCardInfoViewCommand.Name.Editions");
         break;
      case 32:
         unformattedName = Messages.getString("ToggleCardInfoViewCommand.Name.RulesText");
         break;
      case 16:
         unformattedName = Messages.getString("ToggleCardInfoViewCommand.Name.Rarity");
         break;
      case 4:
         unformattedName = Messages.getString("ToggleCardInfoViewCommand.Name.PowerToughness");
         break;
      default:
         unformattedName = "";
         break;
      }
      
      // The option name is passed as the first format argument of the on or off message.
      result = MessageFormat.format(nameToUse, unformattedName);
      return result;
   }
   
   private Deck myDeck;
   private int myToggleFlag;
   private int myOldDisplayMask;
   private int myNewDisplayMask;
}
