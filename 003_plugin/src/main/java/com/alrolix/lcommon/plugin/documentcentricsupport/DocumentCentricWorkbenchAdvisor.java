package com.alrolix.lcommon.plugin.documentcentricsupport;

import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * Workbench advisor for document centric applications: the document editors restored with the
 * workbench are put under the management of the document manager once the workbench is up.
 */
public abstract class DocumentCentricWorkbenchAdvisor extends WorkbenchAdvisor {

	private DocumentManager myDocumentManager;

	/**
	 * @param documentManager the manager of the application's documents.
	 */
	public DocumentCentricWorkbenchAdvisor(DocumentManager documentManager) {
		super();
		myDocumentManager = documentManager;
	}

	/**
	 * @return the manager of the application's documents.
	 */
	public DocumentManager getDocumentManager() {
		return myDocumentManager;
	}

	/**
	 * Picks up the document editors restored with the workbench's windows.
	 */
	@Override
	public void postStartup() {
		myDocumentManager.windowsRestored(getWorkbenchConfigurer());
		super.postStartup();
	}
}
