package com.alrolix.lcommon.plugin.documentcentricsupport;

import com.alrolix.lcommon.plugin.documentcentricsupport.actions.AbandonChangesAction;
import com.alrolix.lcommon.plugin.documentcentricsupport.actions.CopyDocumentAction;
import com.alrolix.lcommon.plugin.documentcentricsupport.actions.OpenDocumentAction;
import com.alrolix.lcommon.plugin.documentcentricsupport.actions.RenameMoveDocumentAction;
import com.alrolix.lcommon.plugin.documentcentricsupport.actions.SaveDocumentAction;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

/**
 * Creates the document actions for a window, in the manner of the workbench's ActionFactory.
 * Every action created gets the factory's ID.
 */
public abstract class DocumentActionFactory {

	/** Opens documents chosen in a file dialog. */
	public static final DocumentActionFactory OPEN_DOCUMENT = new DocumentActionFactory("openDocument") { //$NON-NLS-1$
		@Override
		protected IWorkbenchAction createAction(DocumentManager documentManager, IWorkbenchWindow window) {
			return new OpenDocumentAction(documentManager, window);
		}
	};

	/** Replaces the active document with its milestone copy. */
	public static final DocumentActionFactory ABANDON_CHANGES = new DocumentActionFactory("abandonChanges") { //$NON-NLS-1$
		@Override
		protected IWorkbenchAction createAction(DocumentManager documentManager, IWorkbenchWindow window) {
			return new AbandonChangesAction(documentManager, window);
		}
	};

	/** Saves the active document. */
	public static final DocumentActionFactory MANUAL_SAVE_CHANGES = new DocumentActionFactory("save") { //$NON-NLS-1$
		@Override
		protected IWorkbenchAction createAction(DocumentManager documentManager, IWorkbenchWindow window) {
			return new SaveDocumentAction(documentManager, window);
		}
	};

	/** Copies the active document and opens the copy. */
	public static final DocumentActionFactory COPY_DOCUMENT = new DocumentActionFactory("copyDocument") { //$NON-NLS-1$
		@Override
		protected IWorkbenchAction createAction(DocumentManager documentManager, IWorkbenchWindow window) {
			return new CopyDocumentAction(documentManager, window);
		}
	};

	/** Renames or moves the active document. */
	public static final DocumentActionFactory RENAME_MOVE_DOCUMENT = new DocumentActionFactory("renameMoveDocument") { //$NON-NLS-1$
		@Override
		protected IWorkbenchAction createAction(DocumentManager documentManager, IWorkbenchWindow window) {
			return new RenameMoveDocumentAction(documentManager, window);
		}
	};

	private final String myId;

	protected DocumentActionFactory(String id) {
		myId = id;
	}

	public String getId() {
		return myId;
	}

	/**
	 * @return a new action for the window, working on the manager's documents.
	 */
	public IWorkbenchAction create(DocumentManager documentManager, IWorkbenchWindow window) {
		IWorkbenchAction action = createAction(documentManager, window);
		action.setId(getId());
		return action;
	}

	protected abstract IWorkbenchAction createAction(DocumentManager documentManager, IWorkbenchWindow window);
}
