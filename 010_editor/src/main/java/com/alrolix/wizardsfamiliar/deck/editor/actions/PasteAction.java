/*
 * Pastes the clipboard's slots into the editor's deck as one compound, undoable command.
 * Enablement depends only on the clipboard format and a writable deck, not on the selection. On
 * run, each pasted card slot that matches an existing slot raises that slot's count; every other
 * slot is inserted, in clipboard order, before the first selected card slot or at the end of the
 * deck.
 */
package com.alrolix.wizardsfamiliar.deck.editor.actions;

import com.alrolix.wizardsfamiliar.deck.editor.DeckEditor;
import com.alrolix.wizardsfamiliar.deck.editor.Messages;
import com.alrolix.wizardsfamiliar.deck.editor.clipboard.ReadClipboard;
import com.alrolix.wizardsfamiliar.deck.editor.parts.CardSlotEditPart;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;
import com.alrolix.wizardsfamiliar.deck.model.Deck;
import com.alrolix.wizardsfamiliar.deck.model.DeckSlot;
import com.alrolix.wizardsfamiliar.deck.model.commands.CardSlotIncrementDecrementCommand;
import com.alrolix.wizardsfamiliar.deck.model.commands.SlotCreateCommand;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * <code>PasteAction</code> pastes clipboard objects to the current selection.
 */
public class PasteAction extends SelectionAction 
{

  public PasteAction(DeckEditor editor) 
  {
    super( editor );
    setId( ActionFactory.PASTE.getId() );
    setText( Messages.getString("PasteAction.Action.Paste") );  //$NON-NLS-1$

    ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
    setImageDescriptor( sharedImages.getImageDescriptor( ISharedImages.IMG_TOOL_PASTE ) );
    setDisabledImageDescriptor( sharedImages.getImageDescriptor( ISharedImages.IMG_TOOL_PASTE_DISABLED ) );
    setEnabled( false );
  }

  protected boolean calculateEnabled() 
  {
    // A null deck or a read-only deck disables pasting whatever the clipboard holds.
    Deck deck = ((DeckEditor)getWorkbenchPart()).getModel();
    if (ReadClipboard.hasSupportedFormat() && deck != null && !deck.isReadOnly()) 
    {
      return true;
    }

    return false;
  }

  public void run() 
  {
    final IWorkbenchPart part = getWorkbenchPart();
    // Reading the clipboard and building commands run under a busy cursor on the editor's display.
    BusyIndicator.showWhile(part.getSite().getShell().getDisplay(), new Runnable() 
    {
      public void run() 
      {
        LinkedList list = new ReadClipboard().readContents();
        if (list == null || list.isEmpty())
        {
          // A null or empty clipboard read returns with nothing executed.
          return;
        }

        CompoundCommand cc = new CompoundCommand();
        cc.setLabel(Messages.getString("PasteAction.Command.Paste")); //$NON-NLS-1$

        Deck deck = ((DeckEditor)getWorkbenchPart()).getModel();
        Command addCommand = null;
        // The default position is one past the last slot, which appends.
        int location = deck.slotCount();
        List selection = getSelectedObjects();
        // Only a graphical card slot part as the first selected object moves the insert point;
        // outline parts and other selections keep the append position.
        if (!selection.isEmpty() && selection.get(0) instanceof CardSlotEditPart) 
        {
          int childIndex = deck.getChildIndex(((CardSlotEditPart)selection.get(0)).getDeckSlot());
          if (childIndex >= 0) 
          {
            location = childIndex;
          }
        }

        for (Iterator iter = list.iterator(); iter.hasNext();) 
        {
          DeckSlot slot = (DeckSlot)iter.next();
          if (slot instanceof CardSlot) 
          {
            // A slot is merged when the deck already has one for the same card and name.
            CardSlot existingCardSlot = deck.findSlot(((CardSlot)slot).getCard(), ((CardSlot)slot).getName());
            if (existingCardSlot != null)
            {
              // The existing slot's count is raised by the pasted count, and no position is used.
              addCommand = new CardSlotIncrementDecrementCommand(existingCardSlot, ((CardSlot) slot).getCount());
            }
            else 
            {
              // With the selection at index 3 and clipboard entries new A, existing B, new C, A
              // goes to 3, B is incremented and C goes to 4, so clipboard order is kept.
              addCommand = new SlotCreateCommand(deck, location++, slot);
            }
          } 
          else 
          {
            addCommand = new SlotCreateCommand(deck, location++, slot);
          }
          cc.add(addCommand);
        }

        // All additions form one compound command, labelled for paste, so one undo reverts the
        // whole paste.
        execute( cc );
      }
    });
  }

}
