/*
 * Sets a card slot's name to one fixed suggestion, and many instances can coexist, each told apart
 * by the number given at construction. A caller puts a name in with setSuggestedName, which also
 * becomes the menu label, and run then executes the selected part's command for a request that
 * carries that name. It is enabled under the same rule as the dialog-based suggestion action:
 * exactly one writable card slot with no valid card.
 */
package com.alrolix.wizardsfamiliar.deck.editor.actions;

import com.alrolix.wizardsfamiliar.deck.editor.Messages;
import com.alrolix.wizardsfamiliar.deck.editor.outline.CardSlotTreeEditPart;
import com.alrolix.wizardsfamiliar.deck.editor.parts.CardSlotEditPart;
import com.alrolix.wizardsfamiliar.deck.editor.requests.SimpleRequests;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;

import java.util.HashMap;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class CardNameQuickSuggestionAction extends SelectionAction 
{

  public static String SUGGESTION_ID_BASE = "com.alrolix.wizardsfamiliar.deck.editor.actions.cardnamesuggestion";
  /**
   * Key into the request's extended data under which the new name travels;
   * CardNameMoreSuggestionAction writes to it too.
   */
  public static String SELECTION_NEW_NAME = "New Card Name";
  private Request myRequest;

  public CardNameQuickSuggestionAction(IWorkbenchPart part, int number)
  {
    super( part );
    myRequest = new Request( SimpleRequests.REQ_CARD_NAME_SUGGESTION );
    HashMap extended = new HashMap();
    myRequest.setExtendedData( extended );

    setText( Messages.getString( "CardNameQuickSuggestionAction.Name" ) + number );
    // With number 2, the id is SUGGESTION_ID_BASE followed by "2" and the label is the message
    // text followed by 2.
    setId( SUGGESTION_ID_BASE + number );
    setToolTipText( Messages.getString( "CardNameQuickSuggestionAction.ToolTip" ) );
    setImageDescriptor( null );
  }

  public void setSuggestedName(String name)
  {
    if (name == null)
    {
      // A null name is rejected, so once a name has been set the extended data always holds a
      // non-null name and the label is never null.
      throw new IllegalArgumentException();
    }

    HashMap extended = (HashMap)myRequest.getExtendedData();
    extended.put( SELECTION_NEW_NAME, name );
    // The label shows the suggestion itself, replacing the numbered text set in the constructor.
    setText( name );
  }

  protected boolean calculateEnabled()
  {
    List selection = getSelectedObjects();
    if (selection.size() != 1)
    {
      return false;
    }

    boolean returnValue = false;

    Object selectedObject = selection.get( 0 );
    if (selectedObject instanceof CardSlotEditPart || selectedObject instanceof CardSlotTreeEditPart) 
    {
      CardSlot slot = null;
      boolean readOnly = false;
      if (selectedObject instanceof CardSlotEditPart)
      {
        slot = ((CardSlotEditPart)selectedObject).getCardSlot();
        readOnly = ((CardSlotEditPart)selectedObject).isReadOnly();
      }
      else 
      {
        slot = ((CardSlotTreeEditPart)selectedObject).getCardSlot();
        readOnly = ((CardSlotTreeEditPart)selectedObject).isReadOnly();
      }

      if (!slot.hasValidCard() && !(readOnly))
      {
        returnValue = true;
      }
    }
    return returnValue;
  }

  public void run()
  {
    // Uses whatever name was last stored; the method itself neither prompts nor checks anything.
    execute( getCommand() );
  }

  /**
   * Returns a command to set the name of a card slot.
   *
   * @return command to set the name of a card slot, or <code>null</code> if no command is available.
   */
  private Command getCommand()
  {
    List selection = getSelectedObjects();
    if (selection.size() != 1)
    {
      return null;
    }
    // The part's policy answers the card name suggestion request type; a command that cannot
    // execute becomes null, which execute ignores.
    Command command = ((EditPart)selection.get( 0 )).getCommand( myRequest );
    command.setDebugLabel( getId() );
    if (!command.canExecute())
    {
      command = null;
    }
    return command;
  }

}
