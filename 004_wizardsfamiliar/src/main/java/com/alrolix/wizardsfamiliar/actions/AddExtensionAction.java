package com.alrolix.wizardsfamiliar.actions;

import com.alrolix.wizardsfamiliar.AppPlugin;
import com.alrolix.wizardsfamiliar.ApplicationImage;
import com.alrolix.wizardsfamiliar.Messages;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.update.search.BackLevelFilter;
import org.eclipse.update.search.EnvironmentFilter;
import org.eclipse.update.search.UpdateSearchRequest;
import org.eclipse.update.search.UpdateSearchScope;
import org.eclipse.update.ui.UpdateJob;
import org.eclipse.update.ui.UpdateManagerUI;

/**
 * Action for bring up a list of extensions for installing.
 */
public class AddExtensionAction extends Action implements IAction {

	/** Action unique ID */
	public static final String ID = "com.alrolix.wizardsfamiliar.actions.addExtensions"; //$NON-NLS-1$

	/** Owner window */
	private IWorkbenchWindow myWindow;

	/** Default update site */
	private static final String UPDATE_SITE_URL = "http://updates.example/WizardsFamiliarUpdateSite/"; //$NON-NLS-1$

	/** Property to set up a different update site */
	private static final String PROPERTY_WIZARDSFAMILIAR_HOMEBASE = "wizardsfamiliar.homebase"; //$NON-NLS-1$

	/**
	 * Create action
	 */
	public AddExtensionAction(final IWorkbenchWindow window) {
		super(Messages.getString("AddExtensionAction.Action.SearchExtensions")); //$NON-NLS-1$
		
		// Setup action
		myWindow = window;
		setId(ID);
		setImageDescriptor(AppPlugin.getInstance().getImageDescriptor(ApplicationImage.COMMAND_SEARCH_EXTENSION));
		setDisabledImageDescriptor(AppPlugin.getInstance().getImageDescriptor(ApplicationImage.COMMAND_SEARCH_EXTENSION_DISABLED));
		setToolTipText(Messages.getString("AddExtensionAction.Action.Tooltip.SearchExtensions")); //$NON-NLS-1$
		
		// Setup help
		myWindow.getWorkbench().getHelpSystem().setHelp(this, "com.alrolix.wizardsfamilar.search.extensions"); //$NON-NLS-1$
	}

	/**
	 * Run action
	 */
	@Override
	public void run() {
		BusyIndicator.showWhile(myWindow.getShell().getDisplay(), new Runnable() {
			public void run() {
				UpdateJob job = new UpdateJob(Messages.getString("AddExtensionAction.Job.SearchExtension"), getSearchRequest()); //$NON-NLS-1$
				UpdateManagerUI.openInstaller(myWindow.getShell(), job);
			}
		});
	}

	/**
	 * Get an update site search request to look at our applications update site
	 * 
	 * @return update site search request
	 */
	private UpdateSearchRequest getSearchRequest() {
		// Create default search request
		UpdateSearchRequest searchRequest = new UpdateSearchRequest(UpdateSearchRequest.createDefaultSiteSearchCategory(), new UpdateSearchScope());

		// Add filters
		searchRequest.addFilter(new BackLevelFilter());
		searchRequest.addFilter(new EnvironmentFilter());

		// Add our site
		UpdateSearchScope scope = new UpdateSearchScope();
		try {
			// Use the configured site if the property is set
			String base = System.getProperty(PROPERTY_WIZARDSFAMILIAR_HOMEBASE, UPDATE_SITE_URL);
			URL url = new URL(base);
			scope.addSearchSite(Messages.getString("AddExtensionAction.SearchSite.Searchextension"), url, null); //$NON-NLS-1$
		}
		catch (MalformedURLException e) {
			// Error setting up query so skip site
			AppPlugin.getInstance().getLog().log(new Status(IStatus.WARNING, AppPlugin.getID(), 0, "Update: Skipping bad URL.", e)); //$NON-NLS-1$
		}
		searchRequest.setScope(scope);
		return searchRequest;
	}
}
