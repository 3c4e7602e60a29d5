package com.alrolix.wizardsfamiliar.deck.editor.actions;

import com.alrolix.wizardsfamiliar.deck.editor.DeckEditor;
import com.alrolix.wizardsfamiliar.deck.editor.Messages;
import com.alrolix.wizardsfamiliar.deck.editor.clipboard.FillClipboard;
import com.alrolix.wizardsfamiliar.deck.editor.parts.DeckEditPart;
import com.alrolix.wizardsfamiliar.deck.model.Deck;
import com.alrolix.wizardsfamiliar.deck.model.DeckSlot;
import com.alrolix.wizardsfamiliar.deck.model.commands.SlotDeleteCommand;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * <code>CutAction</code> cuts selectable objects to the clipboard.
 */
public class CutAction extends SelectionAction 
{

  public CutAction(DeckEditor editor) 
  {
    super( editor );
    setId( ActionFactory.CUT.getId() );
    setText( Messages.getString( "CutAction.Action.Cut" ) );  //$NON-NLS-1$
    setToolTipText( Messages.getString( "CutAction.Action.Tooltip.Cut" ) );  //$NON-NLS-1$
    ISharedImages sharedImages= PlatformUI.getWorkbench().getSharedImages();
    setImageDescriptor( sharedImages.getImageDescriptor( ISharedImages.IMG_TOOL_CUT ) );
    setDisabledImageDescriptor( sharedImages.getImageDescriptor( ISharedImages.IMG_TOOL_CUT_DISABLED ) );
    setEnabled( false );
  }

  /**
   * Same selection rule as copy. Cut also needs a loaded deck that is not read-only, because it
   * deletes slots.
   */
  protected boolean calculateEnabled() 
  {
    List selection= getSelectedObjects();

    // Can only cut 0..* CardSlots, not the DeckEditPart
    if (selection.size() == 1 && selection.get(0) instanceof DeckEditPart) 
    {
      return false;
    }

    Deck deck = ((DeckEditor)getWorkbenchPart()).getModel();

    if(!selection.isEmpty() && deck != null && !deck.isReadOnly()) 
    {
      return true;
    } 

    return false;
  }

  /**
   * Sets the content of the clip board to the selected objects and deletes the selection contents.
   * <p>
   * Called on <code>IContributionItem</code> click.
   */
  public void run() 
  {
    // The clipboard is filled before the delete commands are built, so it holds the slots as they
    // were.
    new FillClipboard(getSelectedObjects()).setContents();

    // All deletes share one compound command, so a single undo restores every cut slot.
    CompoundCommand cc = new CompoundCommand();
    cc.setLabel(Messages.getString("CutAction.Command.Cut"));
    Deck deck = ((DeckEditor)getWorkbenchPart()).getModel();
    Iterator eachSelection = getSelectedObjects().iterator();
    while (eachSelection.hasNext()) 
    {
      // Each selected object is an edit part, in the editor or in the outline; only slots are deleted.
      EditPart selection = (EditPart) eachSelection.next();
      if (selection.getModel() instanceof DeckSlot)
      {
        cc.add( new SlotDeleteCommand(deck, (DeckSlot) selection.getModel()) );
      }
    }

    execute( cc );
  }

}
