package com.alrolix.wizardsfamiliar.cardlibrary.actions;

import com.alrolix.lcommon.jfaceutil.dialogs.ErrorDialog;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryImage;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.Messages;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.EditCardFilterDialog;
import com.alrolix.wizardsfamiliar.cardlibrary.libraryview.CardLibrary;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * ConfigureFilterAction is an action that edits the filter specification on a 
 * card library.
 */
public class ConfigureFilterAction extends Action
{
    public static String ID = "com.alrolix.wizardsfamiliar.cardlibrary.actions.EditSetSpecificaiton"; //$NON-NLS-1$
    private Shell myShell;
    private CardLibrary myCardLibrary;
    
    public ConfigureFilterAction(Shell inShell, CardLibrary inLibrary)
    {
        super(Messages.getString("ConfigureFilterAction.Command.Name"), Action.AS_PUSH_BUTTON); //$NON-NLS-1$
        myShell = inShell;
        myCardLibrary = inLibrary;
        setImageDescriptor(CardLibraryPlugin.getInstance().getImageDescriptor(CardLibraryImage.COMMAND_EDIT_CARD_FILTER));
        setId(ConfigureFilterAction.ID);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run()
     */
    public void run()
    {
    	// A CoreException from reading the specification, running the dialog or refreshing is
    	// logged and shown, and the result is reported as false.
    	try
    	{
	        //Open the dialog with the search specification
	        EditCardFilterDialog theDialog = new EditCardFilterDialog(myShell, myCardLibrary.getSearchSpecificationForEdit());
	        // Only OK applies the edit. Cancel or closing the dialog reports false.
	        int theResult = theDialog.open();
	        if (theResult == Window.OK)
	        {
	            //Notify the listener of the action result.
	            notifyResult(true);
	            // assign the new set specification
	            myCardLibrary.refreshSearchSpecification(theDialog.getSearchSpecification());
	        }
	        else
	        {
	            //Notify the listener of the action result.
	            notifyResult(false);
	        }
    	}
    	catch (CoreException inException)
    	{
    		//Log the issue and show it to the user
    		CardLibraryPlugin.getInstance().getLog().log(inException.getStatus());
    		// The error dialog uses the shell's text as its title.
    		ErrorDialog.openError(myShell, myShell.getText(), Messages.getString("ConfigureFilterAction.Error.UnableToUpdateFilter"), inException.getStatus());  //$NON-NLS-1$
	        notifyResult(false);
    	}
    }
}
