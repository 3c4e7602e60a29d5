package com.alrolix.wizardsfamiliar.cardlibrary.actions;

import com.alrolix.lcommon.jfaceutil.dialogs.ErrorDialog;
import com.alrolix.lcommon.plugin.widgets.IHint;
import com.alrolix.lcommon.plugin.widgets.IInputValidator2;
import com.alrolix.lcommon.plugin.widgets.IconInputDialog;
import com.alrolix.lcommon.plugin.widgets.MessageLabelState;
import com.alrolix.lcommon.plugin.widgets.ReplaceTextControlStringHint;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryFilterManager;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.Messages;
import com.alrolix.wizardsfamiliar.cardlibrary.libraryview.CardLibrary;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;

import java.util.AbstractList;
import java.util.AbstractSequentialList;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.WorkbenchImages;

/**
 * Action used to save a filter in the library list of filters.
 * 
 */
public class SaveFilterAction extends Action {

   /**
    * ID for the SaveFilterAction.
    */
   public static String ID = "com.alrolix.wizardsfamiliar.cardlibrary.actions.SaveFilter"; //$NON-NLS-1$

   // Object state.
   
   /**
    * The shell in which dialogs will pop up.
    */
   private Shell myShell;
   
   /**
    * The card library view with which we interact.
    */
   private CardLibrary myCardLibrary;
   
   /**
    * Constructor.
    * 
    * @param shell      The shell in which dialogs will pop up.
    * @param library    The library with the filter to save.
    */
   public SaveFilterAction(Shell shell, CardLibrary library) {
      super(Messages.getString("SaveFilterAction.Action.SaveCardFilter"), //$NON-NLS-1$
            Action.AS_PUSH_BUTTON);
      
      myShell = shell;
      myCardLibrary = library;
      
      // The icons are looked up by string key in the workbench image registry.
      setImageDescriptor(WorkbenchImages.getImageDescriptor("IMG_ETOOL_SAVE_EDIT")); //$NON-NLS-1$
      setDisabledImageDescriptor(WorkbenchImages.getImageDescriptor("IMG_ETOOL_SAVE_EDIT_DISABLED")); //$NON-NLS-1$
      setId( ID );
   }

   @Override
   public void run() {
      try {
         ISetSpecification searchParams = myCardLibrary.getSearchSpecification();
         CardLibraryFilterManager manager = CardLibraryPlugin.getInstance().getFilterManager();
         AbstractSequentialList<ISetSpecification> filters = manager.getFilters();
         // The validator checks names against the manager's current list, not against the local
         // copy taken above.
         NameValidator validator = new NameValidator(searchParams, manager);
         // The suggested name is generated to be unique among the current filters, so the dialog
         // opens with no warning.
         IconInputDialog dialog = new IconInputDialog(
               myShell, myShell.getText(),
               Messages.getString("SaveFilterAction.Prompt.EnterFilterName"), //$NON-NLS-1$
               CardLibraryFilterManager.createUniqueFilterName(searchParams, filters),
               validator );
         // isValid dereferences the dialog, so the dialog must be attached before open() causes
         // any validation.
         validator.setDialog(dialog);
         if(dialog.open()==Dialog.OK) {
            // User pressed OK - save the filter.
            ISetSpecification newFilter = searchParams.makeCopy();
            newFilter.setName(dialog.getValue());
            // Every filter with the chosen name is removed first, so saving under an existing name
            // replaces that filter and names stay unique. The new filter always goes at the end of
            // the list.
            Iterator<ISetSpecification> iter = filters.iterator();
            while(iter.hasNext()) {
               ISetSpecification filterElement = iter.next();
               if(newFilter.getName().equals(filterElement.getName())) {
                  iter.remove();
               }
            }
            filters.add(newFilter);
            // The list is handed back to the manager before saving; a CoreException from either
            // call is caught below.
            manager.setFilterList(filters);
            manager.saveFilterList();
         } // End if dialog OK
      } catch (CoreException e) {
         CardLibraryPlugin.getInstance().getLog().log( e.getStatus() );
         ErrorDialog.openError(myShell,
               myShell.getText(),
               Messages.getString("SaveFilterAction.Error.UnableToSaveFilter"), //$NON-NLS-1$
               e.getStatus() );
         // notifyResult is called only on failure; a successful save or a cancelled dialog does
         // not call it.
         notifyResult(false);
      }
   }
   
   /**
    * Validator for the plugin used to ensure the name of a filter.
    * 
    */
   private class NameValidator implements IInputValidator2 {
      
      // Object states.
      
      /**
       * The filter that is being named.
       */
      private ISetSpecification myFilterToName;
      
      /**
       * Filter manager controlling the filter list.
       */
      private CardLibraryFilterManager myFilterManager;
      
      /**
       * Label state that should be used for displaying any messages.
       */
      private MessageLabelState myLabelState = MessageLabelState.NORMAL;
      
      /**
       * Any error/warning hints for the Apply button.
       */
      private Vector<IHint> myHints = null;
      
      /**
       * Dialog with which this validator is associated.
       */
      private IconInputDialog myInputDialog;
      
      /**
       * Text entry control to which we should apply our hints.
       */
      private Text myTextControl;
      
      /**
       * Constructor.
       * 
       * @param filterToName      The new filter to be named.
       * @param filterManager     The filter manager with the current list of 
       *                          filters to check against.
       */
      public NameValidator(ISetSpecification filterToName,  
                           CardLibraryFilterManager filterManager) {
         myFilterToName = filterToName;
         myFilterManager = filterManager;
      }
      
      /**
       * Sets the input dialog.
       * 
       * @param dialog     The dialog to set.
       */
      public void setDialog(IconInputDialog dialog) {
         myInputDialog = dialog;
      }
      
      @Override
      public void setInputControl(Control control) {
         // A control that is not a Text is ignored, and the hints are then built with a null text
         // control.
         if(control instanceof Text) {
            myTextControl = (Text)control;
         }
      }
      
      @Override
      public String isValid(String newName) {
         String resultMessage = null;
         // All state is reset on every call, so a hint or a replace label from an earlier name
         // never outlives a corrected name.
         myLabelState = MessageLabelState.NORMAL;
         myHints = null;
         myInputDialog.restoreOKMessage();
         // An empty name is an error, and the hint offers a generated unique name as a
         // replacement.
         if(newName==null || newName.isEmpty()) {
            resultMessage = Messages.getString("SaveFilterAction.Error.FilterMustHaveName"); //$NON-NLS-1$
            myLabelState = MessageLabelState.ERROR;
            myHints = new Vector<IHint>();
            myHints.add( new ReplaceTextControlStringHint(
               myTextControl, 
               CardLibraryFilterManager.createUniqueFilterName( myFilterToName, 
                                                                myFilterManager.getFilters() ) ) );
         } else {
            AbstractSequentialList<ISetSpecification> filterList = myFilterManager.getFilters();
            for(ISetSpecification spec : filterList) {
               // The comparison is exact and case-sensitive ("Red" and "red" differ), the same
               // test run() uses to decide what to replace.
               if(spec.getName().equals(newName)) {
                  resultMessage = Messages.getString("SaveFilterAction.Error.FilterWithThatNameExists"); //$NON-NLS-1$
                  // A duplicate name is only a warning, and the OK button is relabelled to show
                  // that saving will replace the existing filter.
                  myLabelState = MessageLabelState.WARNING;
                  myHints = new Vector<IHint>();
                  myHints.add( new ReplaceTextControlStringHint(
                        myTextControl, 
                        CardLibraryFilterManager.createUniqueFilterName( myFilterToName, 
                                                                         myFilterManager.getFilters() ) ) );
                  myInputDialog.changeOKMessage(
                        Messages.getString("SaveFilterAction.ReplaceButtonLabel") );
                  // The first match is enough, because run() removes every filter with this name
                  // anyway.
                  break;
               } // End if found a filter with the same name.
            } // End loop through filters.
         }
         return resultMessage;
      }
      
      @Override
      public AbstractList<IHint> getHints() {
         // This is null when the last name checked raised no error or warning.
         return myHints;
      }
      
      @Override
      public MessageLabelState getIcon() {
         return myLabelState;
      }
   } // End NameValidator.
}
