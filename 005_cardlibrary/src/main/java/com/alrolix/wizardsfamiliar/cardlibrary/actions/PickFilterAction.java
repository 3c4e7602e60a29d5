package com.alrolix.wizardsfamiliar.cardlibrary.actions;

import com.alrolix.lcommon.jfaceutil.dialogs.ErrorDialog;
import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.Messages;
import com.alrolix.wizardsfamiliar.cardlibrary.libraryview.CardLibrary;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * Action for picking a filter for display in the lists.
 * 
 */
public class PickFilterAction extends Action {
   
   /**
    * ID for this action.
    */
   public static String ID = "com.alrolix.wizardsfamiliar.cardlibrary.actions.PickFilterAction"; //$NON-NLS-1$
   
   // Object states.
   
   /**
    * The shell in which dialogs will pop up.
    */
   private Shell myShell;

   /**
    * Constructor.
    * 
    * @param shell
    *           The shell from which dialogs will be launched.
    */
   public PickFilterAction(Shell shell) {
      super(Messages.getString("PickFilterAction.Name.PickFilter"), Action.AS_PUSH_BUTTON); //$NON-NLS-1$
      setId(ID);
      myShell = shell;
   }

   /**
    * Only the event carries the filter and library, so a null event or data other than a Pair does
    * nothing.
    */
   @Override
   public void runWithEvent(Event event) {
      // The data element should be a pair of set specification and card library.
      if (event != null && event.data instanceof Pair<?, ?>) {
         // The cast is unchecked: a Pair of other types passes the instanceof test and fails only
         // when left or right is read as below.
         @SuppressWarnings("unchecked")
         Pair<ISetSpecification, CardLibrary> pair = (Pair<ISetSpecification, CardLibrary>) event.data;
         ISetSpecification filter = pair.left;
         CardLibrary library = pair.right;
         try {
            library.setSearchSpecification(filter);
         } catch (CoreException e) {
            // A failure is logged and also shown in the shell; the library's previous filter
            // handling is left to setSearchSpecification.
            CardLibraryPlugin.getInstance().getLog().log( e.getStatus() );
            ErrorDialog.openError(myShell,
                  myShell.getText(),
                  Messages.getString("PickFilterAction.Error.UnableToChangeToFilter"), //$NON-NLS-1$
                  e.getStatus() );
         }
      }
   }
}
