package com.alrolix.wizardsfamiliar.cardlibrary.actions;

import com.alrolix.lcommon.jfaceutil.dialogs.ErrorDialog;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.Messages;
import com.alrolix.wizardsfamiliar.cardlibrary.libraryview.CardLibrary;
import com.alrolix.wizardsfamiliar.cardlibrary.libraryview.FilterChangeListener;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;

/**
 * Action for navigating a history of filters.
 * 
 */
public class FilterHistoryNavigationAction extends Action 
   implements FilterChangeListener {

   /**
    * Action ID for back action.
    */
   public static String ID_BACK = "com.alrolix.wizardsfamiliar.cardlibrary.actions.BackFilterHistoryNavigation"; //$NON-NLS-1$

   /**
    * Action ID for forward action.
    */
   public static String ID_FORWARD = "com.alrolix.wizardsfamiliar.cardlibrary.actions.ForwardFilterHistoryNavigation"; //$NON-NLS-1$

   // Object states.
   
   /**
    * The shell in which dialogs will pop up.
    */
   private Shell myShell;
   
   /**
    * The card library that we are linked to.
    */
   private CardLibrary myCardLibrary;
   
   /**
    * Whether this action is a forward action.  If not, then it is backward.
    */
   private boolean myIsForward;
   
   /**
    * Constructor
    * 
    * @param shell            The shell from which dialogs will be launched.
    * @param cardLibrary      The card library view with which we interact.
    * @param isForward        True for a forward action; false for a back action.
    */
   public FilterHistoryNavigationAction(Shell shell, CardLibrary cardLibrary,
         boolean isForward) {
      super(isForward ? Messages.getString("FilterHistoryNavigationAction.Name.Forward") : Messages.getString("FilterHistoryNavigationAction.Name.Back"), Action.AS_PUSH_BUTTON); //$NON-NLS-1$ //$NON-NLS-2$
      myShell = shell;
      myCardLibrary = cardLibrary;
      myIsForward = isForward;
      // The action listens to its library so that filterChanged can turn it on and off as history
      // appears or runs out.
      myCardLibrary.addFilterChangeListener(this);
      
      // The library must already have a site in a workbench window, because its site is
      // dereferenced here.
      ISharedImages images = myCardLibrary.getSite().getWorkbenchWindow()
            .getWorkbench().getSharedImages();
      
      if(myIsForward) {
         setImageDescriptor(images.getImageDescriptor(
               ISharedImages.IMG_TOOL_FORWARD));
         setDisabledImageDescriptor(images.getImageDescriptor(
               ISharedImages.IMG_TOOL_FORWARD_DISABLED));
         setId(ID_FORWARD);
         // Forward starts disabled, and only filterChanged enables it, once the library reports
         // forward history.
         setEnabled(false);
      } else {
         setImageDescriptor(images.getImageDescriptor(
               ISharedImages.IMG_TOOL_BACK));
         setDisabledImageDescriptor(images.getImageDescriptor(
               ISharedImages.IMG_TOOL_BACK_DISABLED));
         setId(ID_BACK);
         // Back starts disabled, and only filterChanged enables it, once the library reports back
         // history.
         setEnabled(false);
      }
   }

   @Override
   public void run() {
      super.run();
      try {
         if(myIsForward) {
            myCardLibrary.goForwardInHistory();
         } else {
            myCardLibrary.goBackInHistory();
         }
      } catch(CoreException e) {
         // A failed move is logged and shown in the shell; the enabled state is left as it was.
         CardLibraryPlugin.getInstance().getLog().log( e.getStatus() );
         ErrorDialog.openError(myShell, 
               myShell.getText(),
               Messages.getString("FilterHistoryNavigationAction.Error.UnableToUpdateFromHistory"), //$NON-NLS-1$
               e.getStatus() );
      }
   }
   
   @Override
   public void filterChanged(CardLibrary cardLibrary) {
      // The library passed in is ignored; the state is always read from the library given at
      // construction.
      if(myIsForward) {
         setEnabled( myCardLibrary.hasForwardHistory() );
      } else {
         setEnabled( myCardLibrary.hasBackHistory() );
      }
   }
}
