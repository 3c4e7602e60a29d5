/*
 * A modal, resizable dialog that wraps the CardNameSuggesion widget and returns the chosen name
 * through getSuggestedName. It starts with the name passed in. OK, or a double-click on a
 * suggestion row, copies the widget's current suggestion into myCardName; Cancel leaves the
 * starting name untouched. If copying throws, the error is logged and shown, and the dialog stays
 * open. Its bounds are stored in a named section of the plugin's dialog settings.
 */
package com.alrolix.wizardsfamiliar.dataaccess.ui.cardnamesuggesion;

import com.alrolix.lcommon.jfaceutil.ErrorReporting;
import com.alrolix.wizardsfamiliar.dataaccess.ui.DataAccessUIPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.ui.Messages;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class CardNameSuggesionDialog extends TrayDialog {
    
    private static final String DIALOG_NAME = "CardNameSuggesionDialog"; //$NON-NLS-1$

    private CardNameSuggesion myNameSuggesionChooser;

    /**
     * Holds the starting name until OK succeeds, then the name chosen in the widget.
     */
    private String myCardName;
    
    public CardNameSuggesionDialog(Shell theParent, String theName) {
        super(theParent);
        setShellStyle(SWT.CLOSE | SWT.BORDER | SWT.TITLE | SWT.RESIZE | SWT.PRIMARY_MODAL);
        myCardName = theName;
    }
    
    public String getSuggestedName() {
        return myCardName;
    }
    
    protected void okPressed() {
        // The dialog closes only if updating the name raised no exception.
        boolean okToClose = true;
        
        try {
            updateCardName();
        } catch (Exception e) {
            // Wraps the failure in an error status under this plugin's ID, with a localized
            // message and the cause attached, for both the log and the error dialog.
            IStatus aStatus = new Status(
                    IStatus.ERROR, 
                    DataAccessUIPlugin.getID(), 
                    100, 
                    Messages.getString("CardNameSuggesionDialog.Error.UnableToUpdateCardName"), //$NON-NLS-1$
                    e);
            DataAccessUIPlugin.getInstance().getLog().log(aStatus);
            ErrorReporting.openErrorDialog(getShell(), aStatus);
            okToClose = false;
        }
        
        if (okToClose) {
            super.okPressed();
        }
    }

    /**
     * Copies the name chosen in the suggestion widget into the dialog's result.
     */
    private void updateCardName() {
        // The widget is null before the dialog area exists; in that case the starting name is
        // kept.
        if (myNameSuggesionChooser == null) {
            return;
        }

        myCardName = myNameSuggesionChooser.getSuggestedCardName();
   }

    protected void configureShell(Shell theShell) {
        super.configureShell(theShell);
        theShell.setText(Messages.getString("CardNameSuggesionDialog.DialogTitle")); //$NON-NLS-1$
    }

    protected Control createDialogArea(Composite theParent) {

        PlatformUI.getWorkbench().getHelpSystem().setHelp(theParent,
                "com.alrolix.wizardsfamiliar.dataaccess.ui.name_suggestion_dialog"); //$NON-NLS-1$

        // The widget opens with the constructor's name and shows suggestions for it.
        myNameSuggesionChooser = new CardNameSuggesion(theParent, myCardName);
        myNameSuggesionChooser.addDoubleClickOnTableListener(new MouseAdapter() {
            public void mouseDoubleClick(MouseEvent e) {
                // A double-click acts as OK; the click's row selection has already made that card
                // the suggestion.
                okPressed();
            }
        });

        GridData gd = new GridData();
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        gd.verticalAlignment = SWT.FILL;
        gd.horizontalAlignment = SWT.FILL;
        
        myNameSuggesionChooser.setLayoutData(gd);

        return myNameSuggesionChooser;
    }

    protected void createButtonsForButtonBar(Composite theParent) {
        // OK is the default button and carries a localized label; Cancel uses the standard label.
        createButton(theParent, IDialogConstants.OK_ID, 
                Messages.getString("CardNameSuggesionDialog.Button.ChangeOK"), true); //$NON-NLS-1$
        createButton(theParent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

	protected IDialogSettings getDialogBoundsSettings() {
		IDialogSettings aSettings = DataAccessUIPlugin.getInstance().getDialogSettings();
		// Bounds are kept under DIALOG_NAME, and the section is created on first use when it does
		// not yet exist.
		IDialogSettings aSection = aSettings.getSection(DIALOG_NAME);
		if (aSection == null) {
			aSection = aSettings.addNewSection(DIALOG_NAME);
            aSettings.addSection(aSection);
		}
		return aSection;
	}

    
}
