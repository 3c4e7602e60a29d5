/*
 * Offers card names for a single card slot that has no valid card yet, through a dialog and a list
 * of name suggestions. Exactly one selected card slot, in either the graphical editor or the
 * outline, is needed for any of this to do something. getSuggestionForSelection asks the data
 * access factory for cards matching the slot's current name and returns their names. run opens a
 * dialog seeded with that name, stores the chosen name in the shared request and executes the
 * command the selected part returns for it.
 */
package com.alrolix.wizardsfamiliar.deck.editor.actions;

import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.ui.cardnamesuggesion.CardNameSuggesionDialog;
import com.alrolix.wizardsfamiliar.deck.editor.EditorPlugin;
import com.alrolix.wizardsfamiliar.deck.editor.Messages;
import com.alrolix.wizardsfamiliar.deck.editor.outline.CardSlotTreeEditPart;
import com.alrolix.wizardsfamiliar.deck.editor.parts.CardSlotEditPart;
import com.alrolix.wizardsfamiliar.deck.editor.requests.SimpleRequests;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchPart;

public class CardNameMoreSuggestionAction extends SelectionAction 
{
  public static String MORE_SUGGESTIONS_ID = "com.alrolix.wizardsfamiliar.deck.editor.actions.morecardnamesuggestions";

  /**
   * Passed as the limit to suggestCardsForName with the slot's current name as the prefix.
   */
  private static final int SUGGESTION_LIST_SIZE = 5;

  /**
   * One request is built once and reused for every run, so the last stored name stays in its
   * extended data until it is overwritten.
   */
  private Request myRequest;

  public CardNameMoreSuggestionAction(IWorkbenchPart part)
  {
    super( part );
    // The extended data map must exist before setSuggestedName runs, because that method casts it
    // to HashMap and writes into it.
    myRequest = new Request( SimpleRequests.REQ_CARD_NAME_SUGGESTION );
    HashMap extended = new HashMap();
    myRequest.setExtendedData( extended );

    setText( Messages.getString( "CardNameMoreSuggestionAction.Name" ) );
    setId( MORE_SUGGESTIONS_ID );
    setToolTipText( Messages.getString( "CardNameMoreSuggestionAction.ToolTip" ) );
    setImageDescriptor( null );
  }

  public String[] getSuggestionForSelection()
  {
    List selection = getSelectedObjects();
    // Any selection other than exactly one object yields an empty array, never null.
    if (selection.size() != 1)
    {
      return new String[0];
    }

    AbstractList cards = null;
    try
    {
      Object selectedObject = selection.get( 0 );
      if (selectedObject instanceof CardSlotEditPart || selectedObject instanceof CardSlotTreeEditPart) 
      {
        CardSlot slot = null;
        if (selectedObject instanceof CardSlotEditPart)
        {
          slot = ((CardSlotEditPart)selectedObject).getCardSlot();
        }
        else 
        {
          slot = ((CardSlotTreeEditPart)selectedObject).getCardSlot();
        }
        String prefix = slot.getName();
        // If the factory returns three cards, the array below has length three, filled in the
        // list's iteration order.
        cards = DataAccessPlugin.getInstance().getObjectFactory().suggestCardsForName( prefix, SUGGESTION_LIST_SIZE );
      }
    }
    catch (CoreException e)
    {
      // The failure is only logged; cards stays null, so callers get an empty array, not an
      // exception.
      EditorPlugin.getDefault().getLog().log( e.getStatus() );
    }

    String[] returnValue = new String[0];
    if (cards != null && cards.size() > 0)
    {
      returnValue = new String[cards.size()];
      int i = 0;
      Iterator iter = cards.iterator();
      while (iter.hasNext())
      {
        ICard card = (ICard)iter.next();
        returnValue[i++] = card.getName();
      }
    }
    return returnValue;
  }

  /**
   * Uses the key declared by CardNameQuickSuggestionAction, so both actions put the name under the
   * same key of the same request type; a null name is stored as is.
   */
  public void setSuggestedName(String name)
  {
    HashMap extended = (HashMap)myRequest.getExtendedData();
    extended.put( CardNameQuickSuggestionAction.SELECTION_NEW_NAME, name );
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

      // Enabled only for a writable slot with no valid card, for example a slot whose typed name
      // matched no card.
      if (!slot.hasValidCard() && !(readOnly))
      {
        returnValue = true;
      }
    }
    return returnValue;
  }

  public void run()
  {
    CardNameSuggesionDialog dialog = new CardNameSuggesionDialog( getWorkbenchPart().getSite().getShell(), getCardName() );
    if (dialog.open() == Window.OK)
    {
      notifyResult( true );
      // The name must be stored before getCommand, so the request carries it when the selected
      // part builds its command.
      setSuggestedName( dialog.getSuggestedName() );
      execute( getCommand() );
    }
    else
    {
      // A cancelled dialog reports a negative result and leaves the deck unchanged.
      notifyResult( false );
    }
  }

  /**
   * Gets the CardName for the selection.
   *
   * @return the CardName for the selection or <code>null</code>.
   */
  private String getCardName()
  {
    List selection = getSelectedObjects();
    if (selection.size() != 1)
    {
      return null;
    }

    String name = null;
    Object selectedObject = selection.get( 0 );
    if (selectedObject instanceof CardSlotEditPart || selectedObject instanceof CardSlotTreeEditPart) 
    {
      CardSlot slot = null;
      if (selectedObject instanceof CardSlotEditPart)
      {
        slot = ((CardSlotEditPart)selectedObject).getCardSlot();
      }
      else 
      {
        slot = ((CardSlotTreeEditPart)selectedObject).getCardSlot();
      }
      name = slot.getName();
    }
    return name;
  }

  /**
   * Returns a command to suggest a name of a CardSlot.
   *
   * @return command to suggest the name of a card slot, or <code>null</code> if no command is available.
   */
  private Command getCommand()
  {
    List selection = getSelectedObjects();
    if (selection.size() != 1)
    {
      return null;
    }
    // The selection is cast to EditPart; the request type decides which part policy answers it.
    Command command = ((EditPart)selection.get( 0 )).getCommand( myRequest );
    command.setDebugLabel( getId() );
    // A command that cannot run is dropped; GEF's execute ignores a null command.
    if (!command.canExecute())
    {
      command = null;
    }
    return command;

  }


}
