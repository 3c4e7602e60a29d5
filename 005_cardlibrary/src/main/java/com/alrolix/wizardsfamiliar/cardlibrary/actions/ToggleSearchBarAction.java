package com.alrolix.wizardsfamiliar.cardlibrary.actions;

import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryImage;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;

/**
 * Action for toggling whether the search bar is visible on a view.
 * 
 */
public class ToggleSearchBarAction extends Action {
   
   /**
    * ID for this action.
    */
   public static final String ID = "com.alrolix.wizardsfamiliar.cardlibrary.cardview.SearchBarCardInfoViewAction"; //$NON-NLS-1$
   
   /**
    * Object that can have its search bar toggled on or off.
    */
   private IToggleSearchBarDelegate myView;
   
   /**
    * Constructor.
    * 
    * @param delegate   Delegate object to which this action is linked.
    */
   public ToggleSearchBarAction( IToggleSearchBarDelegate delegate ) {
      super( Messages.getString("SearchBarCardInfoViewAction.ViewSearchBar"), //$NON-NLS-1$
             Action.AS_CHECK_BOX );
      myView = delegate;
      setId( ID );
      setImageDescriptor( CardLibraryPlugin.getInstance()
            .getImageDescriptor( CardLibraryImage.COMMAND_BTN_SEARCH ) );
      // The check state starts from the delegate so that the button matches the view when it is
      // created.
      setChecked( myView.isSearchBarShowing() );
   }
   
   @Override
   public void runWithEvent(Event event) {
      super.runWithEvent(event);
      // isChecked() is read as the state the user just chose; the delegate is told, and no refresh
      // is asked for here.
      myView.setSearchBarState( isChecked() );
   }
}
