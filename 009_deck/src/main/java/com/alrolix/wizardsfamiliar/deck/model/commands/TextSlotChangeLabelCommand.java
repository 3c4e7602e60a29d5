package com.alrolix.wizardsfamiliar.deck.model.commands;

import com.alrolix.wizardsfamiliar.deck.Messages;
import com.alrolix.wizardsfamiliar.deck.model.TextSlot;

import org.eclipse.gef.commands.Command;

/**
 * Command representing the action taken when the user performs the action
 * of changing the label text of a button with text.
 * 
 */
public class TextSlotChangeLabelCommand extends Command {

   public TextSlotChangeLabelCommand(TextSlot textSlot, String newLabel) {
      myTextSlot = textSlot;
      myNewLabel = newLabel;
      setLabel(Messages.getString("TextSlotChangeLabelCommand.Command.Name"));
   }

   @Override
   public boolean canExecute() {
      return (myTextSlot != null);
   }

   @Override
   public void execute() {
      // The old text is read at execute time, not construction, so undo restores what was shown
      // when the command ran.
      myOldLabel = myTextSlot.getText();
      redo();
   }

   @Override
   public void redo() {
      myTextSlot.setText(myNewLabel);
   }

   @Override
   public void undo() {
      myTextSlot.setText(myOldLabel);
   }
   
   private TextSlot myTextSlot;
   private String myNewLabel;
   private String myOldLabel;
}
