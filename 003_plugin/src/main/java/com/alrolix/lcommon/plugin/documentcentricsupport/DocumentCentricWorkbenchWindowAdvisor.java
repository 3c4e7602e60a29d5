package com.alrolix.lcommon.plugin.documentcentricsupport;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Workbench window advisor for document centric applications: the document editors opened in
 * the window are managed by the document manager.
 */
public class DocumentCentricWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	private DocumentManager myDocumentManager;

	/**
	 * @param documentManager the manager of the application's documents.
	 * @param configurer the window's configurer.
	 */
	public DocumentCentricWorkbenchWindowAdvisor(DocumentManager documentManager,
			IWorkbenchWindowConfigurer configurer) {
		super(configurer);
		myDocumentManager = documentManager;
	}

	/**
	 * Puts the window under management before its pages open.
	 */
	@Override
	public void preWindowOpen() {
		super.preWindowOpen();
		myDocumentManager.manageDocuments(getWindowConfigurer().getWindow());
	}
}
