package com.alrolix.wizardsfamiliar.deck.editor.actions;

import com.alrolix.wizardsfamiliar.deck.editor.EditorImage;
import com.alrolix.wizardsfamiliar.deck.editor.EditorPlugin;
import com.alrolix.wizardsfamiliar.deck.editor.Messages;
import com.alrolix.wizardsfamiliar.deck.editor.outline.CardSlotTreeEditPart;
import com.alrolix.wizardsfamiliar.deck.editor.parts.CardSlotEditPart;
import com.alrolix.wizardsfamiliar.deck.editor.requests.SimpleRequests;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action to increase and decrease the number of cards for a CardSlot.
 */
public class IncrementDecrementAction extends SelectionAction
{
  public static String INCREMENT_ID = "com.alrolix.wizardsfamiliar.deck.editor.actions.increment"; //$NON-NLS-1$
  public static String DECREMENT_ID = "com.alrolix.wizardsfamiliar.deck.editor.actions.decrement"; //$NON-NLS-1$

  private Request myRequest;

  /**
   * The opposite action. Its enabled state depends on the same card counts, so run refreshes it.
   */
  private IncrementDecrementAction myPartner;

  /**
   * Constructor.
   *
   * @param part the workbench part.
   * @param increment - if true, this action increments the number of cards, if false this action decrements the number of cards.
   */
  public IncrementDecrementAction(IWorkbenchPart part, boolean increment )
  {
    super( part );
    if (increment)
    {
      myRequest = new Request( SimpleRequests.REQ_INCREMENT_CARD_COUNT );
      setText( Messages.getString("IncrementDecrementAction.IncrementText") ); //$NON-NLS-1$
      setId( INCREMENT_ID );
      setToolTipText( Messages.getString("IncrementDecrementAction.IncrementToolTipText") ); //$NON-NLS-1$
      setImageDescriptor(EditorPlugin.getDefault().getImageDescriptor(EditorImage.COMMAND_INCREMENT));
      setDisabledImageDescriptor(EditorPlugin.getDefault().getImageDescriptor(EditorImage.COMMAND_INCREMENT_DISABLED));
      setAccelerator( '+' );
    }
    else 
    {
      myRequest = new Request( SimpleRequests.REQ_DECRMENET_CARD_COUNT );
      setText( Messages.getString("IncrementDecrementAction.DecrementText") ); //$NON-NLS-1$
      setId( DECREMENT_ID );
      setToolTipText( Messages.getString("IncrementDecrementAction.DecrementToolTipText") ); //$NON-NLS-1$
      setImageDescriptor(EditorPlugin.getDefault().getImageDescriptor(EditorImage.COMMAND_DECREMENT));
      setDisabledImageDescriptor(EditorPlugin.getDefault().getImageDescriptor(EditorImage.COMMAND_DECREMENT_DISABLED));
      setAccelerator( '-' );
    }
    // The hover image is the same as the normal image.
    setHoverImageDescriptor( getImageDescriptor() );
  }

  /**
   * Sets the partner action to this action.
   *
   * @param partner the action doing the opposite change.
   */
  public void setPartnerAction(IncrementDecrementAction partner)
  {
    myPartner = partner;
  }

  /**
   * Walks the selection in order and stops at the first deciding card slot. A read-only slot
   * disables the action. For increment, any writable card slot enables it. For decrement, a
   * writable slot with a count of 2 or more enables it. Other objects are skipped, and an empty
   * selection gives false. With counts 1 then 3, decrement is enabled by the second slot. A
   * read-only slot placed before a qualifying one still disables the action.
   */
  protected boolean calculateEnabled()
  {
    boolean returnValue = false;

    List selectedObjects = getSelectedObjects();
    for (int i = 0; i < selectedObjects.size(); i++) 
    {
      Object object = selectedObjects.get(i);
      if (object instanceof CardSlotEditPart || object instanceof CardSlotTreeEditPart) 
      {
        boolean readOnly = false;
        if (object instanceof CardSlotEditPart)
        {
          readOnly = ((CardSlotEditPart)object).isReadOnly();
        }
        else 
        {
          readOnly = ((CardSlotTreeEditPart)object).isReadOnly();
        }

        if (readOnly)
        {
          returnValue = false;
          break;
        }

        if (!SimpleRequests.REQ_DECRMENET_CARD_COUNT.equals( myRequest.getType() ))
        {
          returnValue = true;
          break;
        }
        else
        {
          int count = 0;
          if (object instanceof CardSlotEditPart)
          {
            count = ((CardSlotEditPart)object).getCardSlot().getCount();
          }
          else 
          {
            count = ((CardSlotTreeEditPart)object).getCardSlot().getCount();
          }

          // A count of 1 gives 0 here and does not enable decrement, so no slot is brought to zero
          // this way.
          if ((count - 1) > 0)
          {
            returnValue = true;
            break;
          }
        }
      }
    }

    return returnValue;
  }

  public void run()
  {
    execute( getCommand() );

    // the card count changed, so refresh this action and its partner.
    update();
    if (myPartner != null)
    {
      myPartner.update();
    }
  }

  /**
   * Returns a command to increment or decrement the number of this card slot.
   *
   * @return command to increment or decrement the number of this card slot, or <code>null</code> if no command is available.
   */
  private Command getCommand()
  {
    // Each selected object is cast to EditPart. Commands that cannot execute are dropped, and
    // unwrap returns the lone command when only one was added.
    List objects = getSelectedObjects();
    CompoundCommand compound = new CompoundCommand();
    compound.setDebugLabel( getId() );
    for (int i = 0; i < objects.size(); i++) {
      EditPart obj = (EditPart)objects.get( i );
      Command command = obj.getCommand( myRequest );
      if (command.canExecute())
      {
        compound.add( command );
      }
    }
    return compound.unwrap();
  }

}
