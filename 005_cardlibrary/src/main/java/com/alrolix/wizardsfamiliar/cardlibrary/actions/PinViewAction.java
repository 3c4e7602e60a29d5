package com.alrolix.wizardsfamiliar.cardlibrary.actions;

import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryImage;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Event;

/**
 * Action that can switch a "pin" button between pinned and unpinned states.
 * 
 */
public class PinViewAction extends Action {

   /**
    * ID for this action.
    */
   public static final String ID = "com.alrolix.wizardsfamiliar.cardlibrary.cardview.PinCardInfoViewAction"; //$NON-NLS-1$
   
   /**
    * Object to which this action is linked.
    */
   private IPinViewDelegate myPinView;
   
   /**
    * Constructor.
    * 
    * @param delegate   Delegate object to which this control links.
    */
   public PinViewAction(IPinViewDelegate delegate) {
      super( Messages.getString("PinCardInfoViewAction.Text"),
             Action.AS_CHECK_BOX);
      myPinView = delegate;
      setId( ID );
      // The checked state, icon and tooltip start out matching the delegate's pin state at
      // construction.
      setActionUI( myPinView.isPinned() );
   }
   
   @Override
   public void runWithEvent( Event event ) {
      super.runWithEvent(event);
      // isChecked() is read as the state the user just chose; the icon and tooltip follow it
      // before the delegate is told.
      setActionUI( isChecked() );
      myPinView.setPinState( isChecked() );
      // The view is refreshed only after the new pin state is set, so the refresh sees it.
      myPinView.refreshView();
   }
   
   // HELPER METHOD(S)
   
   /**
    * Update the appearance of this action.
    * 
    * @param isPinned      Whether this action should display as pinned or not.
    */
   private void setActionUI(boolean isPinned) {
      String toolTip = ""; //$NON-NLS-1$
      ImageDescriptor icon = null;
      
      if( isPinned ) {
         icon = CardLibraryPlugin.getInstance()
               .getImageDescriptor(CardLibraryImage.COMMAND_BTN_PIN_IN);
         toolTip = Messages.getString("PinCardInfoViewAction.ToolTipPinned"); //$NON-NLS-1$
      } else {
         icon = CardLibraryPlugin.getInstance()
               .getImageDescriptor(CardLibraryImage.COMMAND_BTN_PIN_OUT);
         toolTip = Messages.getString("PinCardInfoViewAction.ToolTipUnpinned"); //$NON-NLS-1$
      }
      
      setImageDescriptor( icon );
      setToolTipText( toolTip );
      // This matters at construction; in runWithEvent it sets the checked state to the value it
      // already has.
      setChecked( isPinned );
   }
}
