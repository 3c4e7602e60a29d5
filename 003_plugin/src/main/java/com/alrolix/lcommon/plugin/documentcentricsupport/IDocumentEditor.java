package com.alrolix.lcommon.plugin.documentcentricsupport;

import org.eclipse.ui.IEditorPart;

/**
 * Interface for handling document editors (for document editor management).
 * 
 */
public interface IDocumentEditor extends IEditorPart {

	/**
	 * Called to synchronize the document with its input.
	 */
	public void resyncToInput();
	
	/**
	 * Returns whether or not the document is dirty.
	 * @returns whether or not the document is dirty.
	 */
	public boolean isDocumentDirty();
	
	/**
	 * Notification of filename change (through a copy/rename).
	 */
	public void updateTitle();
	
	/**
	 * Returns the document editor input.
	 * @returns the document editor input.
	 */
	public IDocumentEditorInput getDocumentEditorInput();
	
	
}
