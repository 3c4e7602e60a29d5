package com.alrolix.lcommon.plugin.documentcentricsupport;

import com.alrolix.lcommon.plugin.documentcentricsupport.actions.AbandonChangesAction;
import com.alrolix.lcommon.plugin.documentcentricsupport.actions.CopyDocumentAction;
import com.alrolix.lcommon.plugin.documentcentricsupport.actions.OpenDocumentAction;
import com.alrolix.lcommon.plugin.documentcentricsupport.actions.RenameMoveDocumentAction;
import com.alrolix.lcommon.plugin.documentcentricsupport.actions.SaveDocumentAction;

import java.util.function.BiFunction;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

/**
 * Creates the document actions for a window, in the manner of the workbench's ActionFactory.
 * Every action created gets the factory's ID.
 */
public final class DocumentActionFactory {

	/** Opens documents chosen in a file dialog. */
	public static final DocumentActionFactory OPEN_DOCUMENT = new DocumentActionFactory("openDocument", OpenDocumentAction::new); //$NON-NLS-1$

	/** Replaces the active document with its milestone copy. */
	public static final DocumentActionFactory ABANDON_CHANGES = new DocumentActionFactory("abandonChanges", AbandonChangesAction::new); //$NON-NLS-1$

	/** Saves the active document. */
	public static final DocumentActionFactory MANUAL_SAVE_CHANGES = new DocumentActionFactory("save", SaveDocumentAction::new); //$NON-NLS-1$

	/** Copies the active document and opens the copy. */
	public static final DocumentActionFactory COPY_DOCUMENT = new DocumentActionFactory("copyDocument", CopyDocumentAction::new); //$NON-NLS-1$

	/** Renames or moves the active document. */
	public static final DocumentActionFactory RENAME_MOVE_DOCUMENT = new DocumentActionFactory("renameMoveDocument", RenameMoveDocumentAction::new); //$NON-NLS-1$

	private final String myId;

	private final BiFunction<DocumentManager, IWorkbenchWindow, IWorkbenchAction> myConstructor;

	private DocumentActionFactory(String id, BiFunction<DocumentManager, IWorkbenchWindow, IWorkbenchAction> constructor) {
		myId = id;
		myConstructor = constructor;
	}

	public String getId() {
		return myId;
	}

	/**
	 * @return a new action for the window, working on the manager's documents.
	 */
	public IWorkbenchAction create(DocumentManager documentManager, IWorkbenchWindow window) {
		IWorkbenchAction action = myConstructor.apply(documentManager, window);
		action.setId(getId());
		return action;
	}
}
