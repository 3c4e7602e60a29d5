/*
 * Menu or toolbar placeholder for decrementing card counts, bound through the shared DECREMENT_ID
 * to whichever handler the active editor registers under that id. Its label, tooltip and icons use
 * the same message keys and images as the concrete decrement action, so both look alike.
 */
package com.alrolix.wizardsfamiliar.deck.editor.actions;

import com.alrolix.wizardsfamiliar.deck.editor.EditorImage;
import com.alrolix.wizardsfamiliar.deck.editor.EditorPlugin;
import com.alrolix.wizardsfamiliar.deck.editor.Messages;

import org.eclipse.ui.actions.RetargetAction;

public class DecrementRetargetAction extends RetargetAction 
{

  public DecrementRetargetAction()
  {
    super( IncrementDecrementAction.DECREMENT_ID, Messages.getString("IncrementDecrementAction.DecrementText") ); //$NON-NLS-1$ //$NON-NLS-1$
    setToolTipText( Messages.getString("IncrementDecrementAction.DecrementToolTipText") ); //$NON-NLS-1$
    setImageDescriptor(EditorPlugin.getDefault().getImageDescriptor(EditorImage.COMMAND_DECREMENT));
    setDisabledImageDescriptor(EditorPlugin.getDefault().getImageDescriptor(EditorImage.COMMAND_DECREMENT_DISABLED));
  }
}
