/*
 * Finds the card library view in the active workbench page and runs a ConfigureFilterAction
 * against it, passing that action's outcome on through this action's notifyResult. If the view is
 * missing or is not a CardLibrary, it logs an error, shows an error dialog on the workbench
 * window's shell and reports false.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.actions.cheatsheets;

import com.alrolix.lcommon.jfaceutil.dialogs.ErrorDialog;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.Messages;
import com.alrolix.wizardsfamiliar.cardlibrary.actions.ConfigureFilterAction;
import com.alrolix.wizardsfamiliar.cardlibrary.libraryview.CardLibrary;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;

public class OpenEditFilterDialog extends Action {

	public OpenEditFilterDialog() {
		super();
	}

	public void run() {
		IViewPart libraryView = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.alrolix.wizardsfamiliar.cardlibrary.libraryview.CardLibrary");
		if (libraryView == null || !(libraryView instanceof CardLibrary)) {
			Status status = new Status(IStatus.ERROR, CardLibraryPlugin.getID(), 0, Messages.getString("OpenEditFilterDialog.Error.CannotFindCardLibrary"), null);
			CardLibraryPlugin.getInstance().getLog().log(status);
			Shell dialogParent = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			ErrorDialog.openError(dialogParent, dialogParent.getText(), Messages.getString("OpenEditFilterDialog.Error.CannotOpenFilterDialog"), null);
			notifyResult(false);
			return;
		}
		CardLibrary cardLibrary = (CardLibrary)libraryView;
		Shell dialogParent = libraryView.getSite().getShell();
		IAction filterAction = new ConfigureFilterAction(dialogParent, cardLibrary);
		// Only RESULT property changes are forwarded; a new value that is not a Boolean, including
		// null, is reported as false.
		filterAction.addPropertyChangeListener(new IPropertyChangeListener() {
			/* (non-Javadoc)
			 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
			 */
			public void propertyChange(PropertyChangeEvent event) {
				if (IAction.RESULT.compareTo(event.getProperty()) == 0) {
					Object resultObject = event.getNewValue();
					boolean result = false;
					if (resultObject instanceof Boolean) {
						result = ((Boolean)resultObject).booleanValue();
					}
					notifyResult(result);
				}
			}
		});
		// The listener is attached before run() so that a result fired while the filter action
		// runs is still passed on.
		filterAction.run();
	}
}
