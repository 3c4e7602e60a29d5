/*
 * A resizable primary-modal dialog that hosts an EditCardFilter editor over an ISetSpecification.
 * It adds Clear All and Advanced buttons, then a vertical separator, before the standard buttons.
 * On OK the editor first validates and then writes its controls into the specification, and the
 * dialog closes only if both succeed. Whether advanced controls were used is stored in this
 * dialog's section of the plug-in settings on close and restored on open, and the help context
 * switches between a simple and an advanced id. The OK button is disabled while the editor reports
 * an error state.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.filtering;

import com.alrolix.lcommon.jfaceutil.ErrorReporting;
import com.alrolix.lcommon.plugin.widgets.MessageLabelState;
import com.alrolix.lcommon.plugin.widgets.MessageLabelStateChangeEvent;
import com.alrolix.lcommon.plugin.widgets.StateChangeListener;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.Messages;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class EditCardFilterDialog extends TrayDialog {

	// Constants
	private final static String DIALOG_NAME = "EditCardFilterDialog"; //$NON-NLS-1$
	/**
	 * Boolean key in this dialog's settings section recording whether advanced controls were in
	 * use at the last close.
	 */
	private final static String LAST_USED_ADVANCED_CONTROLS = "LastUsedAdvancedControls"; //$NON-NLS-1$
	/**
	 * Custom button ids given to createButton and dispatched in buttonPressed; they must not
	 * collide with the standard IDialogConstants ids.
	 */
	private final static int CLEAR_ID = 62;
	private final static int ADVANCED_ID = 63;

	// Members
	private ISetSpecification mySearchSpecification;
	private EditCardFilter myFilterEditor;
	/**
	 * Extra pixels added once to the initial height; set to 260 by createDialogArea and then
	 * consumed by getInitialSize.
	 */
	private int myGrowHeightBy;

	public EditCardFilterDialog(Shell parentShell, ISetSpecification currentSearchSpecification) {
		super(parentShell);
		myGrowHeightBy = 0;
		this.setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.PRIMARY_MODAL);
		// Check for null specification.
		if (currentSearchSpecification != null) {
			mySearchSpecification = currentSearchSpecification;
		} else {
			// Substituting a fresh specification means getSearchSpecification never returns null.
			mySearchSpecification = DataAccessPlugin.getInstance().getObjectFactory().createNewSetSpecification();
		}		
	}
	public ISetSpecification getSearchSpecification() {
		return mySearchSpecification;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	protected void buttonPressed(int buttonId) {
		// Clear All is not ADVANCED_ID, so it also reaches super.buttonPressed below.
		if (buttonId == CLEAR_ID) {
			myFilterEditor.clearAll();
		}
		if (buttonId == ADVANCED_ID) {
			// The advanced help id is chosen when the editor reports it is not currently using
			// advanced controls. The mode switch itself is not done here; the Advanced button is
			// handed to the editor in createContents.
			setHelpContextID(myFilterEditor.usingAdvancedCreatureControls() == false);
		} else {
			super.buttonPressed(buttonId);
		}
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	protected void okPressed() {
		// A failed validation just keeps the dialog open. A CoreException's own status is logged
		// and shown, while any other exception is wrapped in an error status with code 100. Only a
		// successful run reaches super.okPressed, which closes the dialog.
		boolean successful = true;
		try {
			// Validate the controls.
			successful = validateControls();
			if (successful) {
				// Update the search specification.
				updateSearchSpecification();
			}			
		} catch (CoreException e) {
			IStatus status = e.getStatus();
			CardLibraryPlugin.getInstance().getLog().log(status);
			ErrorReporting.openErrorDialog(getShell(), status);
			successful = false;
		} catch (Exception e) {
			Status status = new Status(IStatus.ERROR, CardLibraryPlugin.getID(), 100, Messages.getString("EditCardFilterDialog.Error.FilterCannotBeSaved"), e); //$NON-NLS-1$
			CardLibraryPlugin.getInstance().getLog().log(status);
			ErrorReporting.openErrorDialog(getShell(), status);
			successful = false;
		}
		if (successful) {
			super.okPressed();
		}
	}
	/**
	 * Uses the dialog's root control, so it only works after createContents has returned.
	 */
	private void setHelpContextID(boolean showAdvanced) {
		setHelpContextID(this.getContents(), showAdvanced);
	}
	private void setHelpContextID(Control control, boolean showAdvanced) {
		if (showAdvanced) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(control, "com.alrolix.wizardsfamiliar.cardlibrary.edit_filter_advanced");
		} else {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(control, "com.alrolix.wizardsfamiliar.cardlibrary.edit_filter_simple");
		}		
	}
	/**
	 * Without an editor (dialog area not yet created) the input counts as invalid, so OK cannot
	 * close the dialog.
	 */
	private boolean validateControls() {
		if (myFilterEditor == null) {
			return false;
		}
		return myFilterEditor.validateControls();
	}
	private void updateSearchSpecification() throws CoreException {
		if (myFilterEditor == null) {
			return;
		}
		myFilterEditor.updateSearchSpecification();
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.getString("EditCardFilterDialog.DialogTitleEditFilter")); //$NON-NLS-1$
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		// The editor is given the dialog's own specification object, the same one that
		// getSearchSpecification returns.
		myFilterEditor = new EditCardFilter(parent, this.mySearchSpecification);
		
		// Use the advanced controls if they were used last time, or if
		// the filter has criteria that only the advanced controls can edit.
		IDialogSettings settings = getDialogBoundsSettings();
		// Example: if the setting is false but the specification has text-search text, advanced
		// mode is switched on and the height grows by 260; if the setting is already true, no
		// growth is added.
		if (settings.getBoolean(EditCardFilterDialog.LAST_USED_ADVANCED_CONTROLS) || requiresAdvancedControls(mySearchSpecification)) {
			myFilterEditor.toggleAdvancedControls();
			if (settings.getBoolean(EditCardFilterDialog.LAST_USED_ADVANCED_CONTROLS) == false) {
				myGrowHeightBy = 260;
			}
			// The help id goes on the parent here because getContents() is not assigned until
			// createContents returns.
			setHelpContextID(parent, true);
		} else {
			setHelpContextID(parent, false);
		}
		// This listener can fire before the button bar exists, which is why DialogButtonEnabler
		// checks for a null OK button.
		myFilterEditor.addStateListener(new DialogButtonEnabler());
		GridData editCardFilterData = new GridData();
		editCardFilterData.grabExcessHorizontalSpace = true;
		editCardFilterData.grabExcessVerticalSpace = true;
		editCardFilterData.verticalAlignment = GridData.FILL;
		editCardFilterData.horizontalAlignment = GridData.FILL;
		myFilterEditor.setLayoutData(editCardFilterData);
		return myFilterEditor;
	}
	/**
	 * Determines whether the given search specification has criteria
	 * that require the use of advanced creature controls.
	 * @param searchSpecification an instance of ISetSpecification
	 * @return true if the advanced creature controls are required to edit the given
	 * filter.
	 */
	private boolean requiresAdvancedControls(ISetSpecification searchSpecification) {
		if (mySearchSpecification == null) {
			return false;
		}
		// Any non-null text-search text, even an empty string, requires advanced controls, as does
		// a sub-type restriction.
		boolean textSearch = (searchSpecification.getTextSearchText() != null);
		boolean subTypeRestriction = searchSpecification.hasSubTypeRestriction();
		if (textSearch == false && subTypeRestriction == false) {
			return false;
		}
		return true;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		((GridLayout)parent.getLayout()).makeColumnsEqualWidth = false;
		// Columns are made unequal in width first so that the narrow separator column does not
		// widen every button. Each createButton call adds a column to the button bar.
		createButton(parent, CLEAR_ID, Messages.getString("EditCardFilterDialog.Button.ClearAll"), false); //$NON-NLS-1$
		createButton(parent, ADVANCED_ID, Messages.getString("EditCardFilterDialog.Button.Advanced"), false); //$NON-NLS-1$
		Button advancedButton = getButton(ADVANCED_ID);
		if (advancedButton != null) {
			GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			// The width is the larger of 79 dialog units and the button's preferred width.
			data.widthHint = Math.max(convertHorizontalDLUsToPixels(79), advancedButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
			advancedButton.setLayoutData(data);		
		}
		createButtonSeparator(parent);
		// The custom buttons are created before the standard ones so they sit to their left.
		super.createButtonsForButtonBar(parent);
	}
	/*
	 * Creates a separator between the buttons on the left of the dialog,
	 * and the buttons on the right of the dialog.
	 * @param parent
	 */
	private void createButtonSeparator(Composite parent) {
		((GridLayout)parent.getLayout()).numColumns++;
		// The separator is a Label rather than a createButton button, so its extra column is added
		// by hand just above.
		Label separator = new Label(parent, SWT.SEPARATOR | SWT.VERTICAL);
		GridData separatorData = new GridData(64, SWT.FILL, false, false);
		separatorData.widthHint = convertHorizontalDLUsToPixels(10);
		separatorData.heightHint = convertHorizontalDLUsToPixels(12);
		separator.setLayoutData(separatorData);	
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		// Buttons exist only after super.createContents has built the button bar, so the Advanced
		// button is handed to the editor here.
		Control dialogContents = super.createContents(parent);
		Button advancedButton = getButton(EditCardFilterDialog.ADVANCED_ID);
		if (advancedButton != null) {
			myFilterEditor.setAdvancedButton(advancedButton);
		}
		return dialogContents;
	}
	/**
	 * Gets this dialog's section of the plug-in's dialog settings,
	 * creating it if needed. Never returns null.
	 */
	protected IDialogSettings getDialogBoundsSettings() {
		// A new section defaults LAST_USED_ADVANCED_CONTROLS to false, so createDialogArea opens
		// in simple mode unless the specification requires advanced controls.
		IDialogSettings settings = CardLibraryPlugin.getInstance().getDialogSettings();
		IDialogSettings section = settings.getSection(EditCardFilterDialog.DIALOG_NAME);
		if (section == null) {
			section = settings.addNewSection(EditCardFilterDialog.DIALOG_NAME);
			section.put(EditCardFilterDialog.LAST_USED_ADVANCED_CONTROLS, false);
			settings.addSection(section);
		}
		return section;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#getInitialSize()
	 */
	protected Point getInitialSize() {
		Point initialSize = super.getInitialSize();
		// Example: a base height of 400 becomes 660 when advanced mode was forced by the
		// specification. The reset means later calls return the unchanged base size.
		initialSize.y += myGrowHeightBy;
		// Reset the grow height value to 0 so that if the
		// dialog size is refreshed, we don't get any
		// tomfoolery going on.
		myGrowHeightBy = 0;
		return initialSize;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#close()
	 */
	public boolean close() {
		// Remember whether the advanced controls were in use
		IDialogSettings settings = getDialogBoundsSettings();
		// close() handles every way the dialog closes, so the mode is remembered whether the user
		// pressed OK or Cancel.
		if (this.myFilterEditor.usingAdvancedCreatureControls()) {
			settings.put(EditCardFilterDialog.LAST_USED_ADVANCED_CONTROLS, true);
		} else {
			settings.put(EditCardFilterDialog.LAST_USED_ADVANCED_CONTROLS, false);
		}		
		// Call the super method
		return super.close();
	}
	/**
	 * An ERROR state from the editor disables OK, and any other state enables it; the null check
	 * covers state changes that arrive before the button bar exists.
	 */
	private final class DialogButtonEnabler implements StateChangeListener {
		/* (non-Javadoc)
		 * @see com.alrolix.lcommon.plugin.widgets.StateChangeListener#stateChanged(com.alrolix.lcommon.plugin.widgets.MessageLabelStateChangeEvent)
		 */
		public void stateChanged(MessageLabelStateChangeEvent event) {
			boolean enableOKButton = true;
			if (event.newState == MessageLabelState.ERROR) {
				enableOKButton = false;
			}
			Button okButton = getButton(IDialogConstants.OK_ID);
			if (okButton != null) {
				okButton.setEnabled(enableOKButton);
			}
		}
	}
}
