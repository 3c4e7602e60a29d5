/*
 * Puts the selected edit parts on the clipboard through FillClipboard, and nothing in the deck
 * changes. The selection drives enablement, and the deck's read-only flag is never checked.
 */
package com.alrolix.wizardsfamiliar.deck.editor.actions;

import com.alrolix.wizardsfamiliar.deck.editor.DeckEditor;
import com.alrolix.wizardsfamiliar.deck.editor.Messages;
import com.alrolix.wizardsfamiliar.deck.editor.clipboard.FillClipboard;
import com.alrolix.wizardsfamiliar.deck.editor.parts.DeckEditPart;

import java.util.List;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * <code>CopyAction</code> copies selected objects to the clipboard.
 */
public class CopyAction extends SelectionAction 
{

  public CopyAction(DeckEditor editor)
  {
    super( editor );
    setId( ActionFactory.COPY.getId() );
    setText( Messages.getString( "CopyAction.Action.Copy" ) );  //$NON-NLS-1$
    setToolTipText( Messages.getString( "CopyAction.Action.Tooltip.Copy" ) );  //$NON-NLS-1$

    ISharedImages sharedImages= PlatformUI.getWorkbench().getSharedImages();
    setImageDescriptor( sharedImages.getImageDescriptor( ISharedImages.IMG_TOOL_COPY ) );
    setDisabledImageDescriptor( sharedImages.getImageDescriptor( ISharedImages.IMG_TOOL_COPY_DISABLED ) );
    // Disabled until the first selection update recalculates it.
    setEnabled( false );
  }

  protected boolean calculateEnabled() 
  {
    List selection= getSelectedObjects();

    // Can only copy 0..* CardSlots, not the DeckEditPart
    if (selection.size() == 1 && selection.get(0) instanceof DeckEditPart) 
    {
      return false;
    }

    // A deck part selected with at least one other object still enables copying; an empty
    // selection does not.
    return !selection.isEmpty();
  }

  public void run() 
  {
    // The selected objects are passed as they are; FillClipboard decides what gets written.
    new FillClipboard(getSelectedObjects()).setContents();
  }


}
