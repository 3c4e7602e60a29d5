package com.alrolix.wizardsfamiliar.actions;

import com.alrolix.wizardsfamiliar.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.update.ui.UpdateManagerUI;

/**
 * Action for managing extensions
 */
public class ManageExtensionsAction extends Action implements IAction {

	/** Action unique ID */
	public static final String ID = "com.alrolix.wizardsfamiliar.actions.manageExtensions"; //$NON-NLS-1$

	/** Owner window */
	private IWorkbenchWindow myWindow;

	/**
	 * Create action
	 * 
	 * @param window
	 *            owner window
	 */
	public ManageExtensionsAction(final IWorkbenchWindow window) {
		super(Messages.getString("ManageExtensionsAction.Actions.ManageExtensions")); //$NON-NLS-1$
		
		// Setup action
		myWindow = window;
		setId(ID);
		setToolTipText(Messages.getString("ManageExtensionsAction.Actions.Tooltip.ManageExtensions")); //$NON-NLS-1$

		// Setup help
		myWindow.getWorkbench().getHelpSystem().setHelp(this, "com.alrolix.wizardsfamilar.updates"); //$NON-NLS-1$
	}

	/**
	 * Run action
	 */
	@Override
	public void run() {
		BusyIndicator.showWhile(myWindow.getShell().getDisplay(), new Runnable() {
			public void run() {
				UpdateManagerUI.openConfigurationManager(myWindow.getShell());
			}
		});
	}
}
