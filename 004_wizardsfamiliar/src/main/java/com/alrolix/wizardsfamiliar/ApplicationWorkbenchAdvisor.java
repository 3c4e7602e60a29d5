/*
 * Configures the workbench for a document-centric application and turns on saving and restoring of
 * workbench state. Each new window gets a window advisor that shares this advisor's document
 * manager and opens in the design perspective. The startup arguments are stored at construction
 * and read only in postStartup. By then the workbench and its active window exist, so data access
 * information can be preloaded and the named files opened, with any failure shown over that
 * window.
 */
package com.alrolix.wizardsfamiliar;

import com.alrolix.lcommon.jfaceutil.dialogs.ErrorDialog;
import com.alrolix.lcommon.plugin.documentcentricsupport.DocumentCentricWorkbenchAdvisor;
import com.alrolix.lcommon.plugin.documentcentricsupport.DocumentManager;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.fileopen.HandleOpenRequest;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApplicationWorkbenchAdvisor extends DocumentCentricWorkbenchAdvisor {

	/**
	 * Startup arguments, kept until postStartup hands them to HandleOpenRequest.openFiles.
	 */
	private String[] myArguments;

	public ApplicationWorkbenchAdvisor(DocumentManager documentManager, String[] arguments) {
		super(documentManager);

		myArguments = arguments;
	}

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new ApplicationWorkbenchWindowAdvisor(getDocumentManager(), configurer);
	}

	@Override
	public void initialize(IWorkbenchConfigurer configurer) {
		super.initialize(configurer);
		configurer.setSaveAndRestore(true);
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		return DesignPerspectiveFactory.PERSPECTIVE_ID;
	}

	@Override
	public String getMainPreferencePageId() {
		return super.getMainPreferencePageId();
	}

	@Override
	public void postStartup() {
		super.postStartup();

		// Warm up the data access plugin
		DataAccessPlugin.getInstance().preloadCommonInfo();

		// Process startup arguments
		IStatus status = HandleOpenRequest.openFiles(myArguments);
		// A non-OK status is shown in an error dialog over the active window, using that shell's
		// text as the title; an OK status shows nothing.
		if (!status.isOK()) {
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			ErrorDialog.openError(shell, shell.getText(), Messages.getString("ApplicationWorkbenchAdvisor.Error.ProcessingCommandlineFailed"), status);
		}
	}
}
