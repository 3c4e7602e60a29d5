/*
 * Menu or toolbar placeholder for incrementing card counts, bound through the shared INCREMENT_ID
 * to whichever handler the active editor registers under that id. Its label, tooltip and icons use
 * the same message keys and images as the concrete increment action, so both look alike.
 */
package com.alrolix.wizardsfamiliar.deck.editor.actions;

import com.alrolix.wizardsfamiliar.deck.editor.EditorImage;
import com.alrolix.wizardsfamiliar.deck.editor.EditorPlugin;
import com.alrolix.wizardsfamiliar.deck.editor.Messages;

import org.eclipse.ui.actions.RetargetAction;

public class IncrementRetargetAction extends RetargetAction 
{

  public IncrementRetargetAction()
  {
    super( IncrementDecrementAction.INCREMENT_ID, Messages.getString("IncrementDecrementAction.IncrementText") ); //$NON-NLS-1$ //$NON-NLS-1$
    setToolTipText( Messages.getString("IncrementDecrementAction.IncrementToolTipText") ); //$NON-NLS-1$
    setImageDescriptor(EditorPlugin.getDefault().getImageDescriptor(EditorImage.COMMAND_INCREMENT));
    setDisabledImageDescriptor(EditorPlugin.getDefault().getImageDescriptor(EditorImage.COMMAND_INCREMENT_DISABLED));
  }

}
