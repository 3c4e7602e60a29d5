/*
 * Opens the update manager's installer to check for updates. It works both as a window action and
 * as an intro-page action. Both entry points end in doRun, which builds a new UpdateJob and opens
 * the installer over the stored window's shell. Only the window-action path wraps this in a busy
 * cursor. The no-argument constructor lets the class be created without a window; it binds to
 * whichever workbench window is active at that moment.
 */
package com.alrolix.wizardsfamiliar.actions;

import com.alrolix.wizardsfamiliar.AppPlugin;
import com.alrolix.wizardsfamiliar.ApplicationImage;
import com.alrolix.wizardsfamiliar.Messages;

import java.util.Properties;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroSite;
import org.eclipse.ui.intro.config.IIntroAction;
import org.eclipse.update.ui.UpdateJob;
import org.eclipse.update.ui.UpdateManagerUI;

/**
 * Action for checking for updates
 */
public class UpdateAction extends Action implements IAction, IIntroAction {

	/** Action unique ID */
	public static final String ID = "com.alrolix.wizardsfamiliar.actions.newUpdates"; //$NON-NLS-1$

	/** Owner window */
	private IWorkbenchWindow myWindow;

	/**
	 * Create action
	 * 
	 * @param window
	 *            owner window
	 */
	public UpdateAction(final IWorkbenchWindow window) {
		super(Messages.getString("UpdateAction.Action.Update")); //$NON-NLS-1$

		// Setup action
		myWindow = window;
		setId(ID);
		// The enabled and disabled images come from the application plugin's image registry.
		setImageDescriptor(AppPlugin.getInstance().getImageDescriptor(ApplicationImage.COMMAND_UPDATE));
		setDisabledImageDescriptor(AppPlugin.getInstance().getImageDescriptor(ApplicationImage.COMMAND_UPDATE_DISABLED));
		setToolTipText(Messages.getString("UpdateAction.Action.Tooltip.Update")); //$NON-NLS-1$

		// Setup help
		myWindow.getWorkbench().getHelpSystem().setHelp(this, "com.alrolix.wizardsfamilar.updates"); //$NON-NLS-1$
	}

	/**
	 * Create action for the active window
	 */
	public UpdateAction() {
		// The window is fixed here, so later runs keep using this window's shell even if another
		// window becomes active.
		this(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
	}

	/**
	 * Run action
	 */
	@Override
	public void run() {
		// The busy cursor shows on the owner window's display only while the installer is being
		// opened.
		BusyIndicator.showWhile(myWindow.getShell().getDisplay(), new Runnable() {
			public void run() {
				doRun();
			}
		});
	}

	/**
	 * Entry point for intro pages; site and params are ignored, and no busy cursor is shown.
	 */
	public void run(IIntroSite site, Properties params) {
		doRun();
	}

	private void doRun() {
		// Check for updates
		UpdateJob job = new UpdateJob(Messages.getString("UpdateAction.Job.Update"), false, false); //$NON-NLS-1$
		// A fresh job is built on every run, so repeated runs do not share a job.
		UpdateManagerUI.openInstaller(myWindow.getShell(), job);
	}
}
