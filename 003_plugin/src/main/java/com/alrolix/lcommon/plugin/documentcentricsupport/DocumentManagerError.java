package com.alrolix.lcommon.plugin.documentcentricsupport;

import com.alrolix.lcommon.plugin.LCommonPlugin;
import com.alrolix.lcommon.plugin.trace.TraceUtil;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Handles errors with respect to the Document Manager.
 *
 */
public class DocumentManagerError {

	/*
	 * Error codes.
	 */
	
	/**
	 * No workspace defined.
	 */
	public static final int ERROR_NO_WORKSPACE = 100;
	
	/**
	 * Unable to create a milestone copy of a document/file.
	 */
	public static final int ERROR_MILESTONE_CREATE_FAILED = 101;	
	
	/**
	 * Unable to replace a file with a milestone copy.
	 */	
	public static final int ERROR_MILESTONE_REPLACE_FAILED = 102;	
	
	/**
	 * Failure operation: locating the input document for the editor.
	 */		
	public static final int ERROR_EDITOR_WITH_NO_DOCUMENT = 103;

	/**
	 * Access to the file of the document input failed.
	 */
	public static final int ERROR_DOCUMENT_INPUT_NO_FILE = 104;

	/**
	 * Copy of file failed.
	 */
	public static final int ERROR_FILE_COPY_FAILED = 105;	
	
	/**
	 * No workspace defined.  (Logs and raises a core exception.)
	 * @throws CoreException
	 */
	public static void noWorkspace() throws CoreException {
		
		// Every helper builds an ERROR status under the plugin ID with its own code, from 100 to
		// 105, so log entries can be told apart by code.
		CoreException ce = new CoreException(new Status(IStatus.ERROR,LCommonPlugin.getID(),
				ERROR_NO_WORKSPACE,"No workspace.  Although RCP " +
						"applications do not need a workspace; document centric support requires one " +
						"(internal temporary copies of documents are stored there during the life " +
						"of the application).",null));
		
		propogateError(ce);
		
	}
	
	/**
	 * Raised when unable to create a milestone copy of a document/file.
	 * @param theError
	 * @throws CoreException
	 */
	public static void milestoneCreateFailed(IOException theError) throws CoreException {
		
		CoreException ce = new CoreException(new Status(IStatus.ERROR,LCommonPlugin.getID(),
				ERROR_MILESTONE_CREATE_FAILED,"Unable to create a milestone copy of the file " +
						"due to an IO exception.",theError));
		
		propogateError(ce);
		
	}
	
	/**
	 * Raised when unable to replace edited file.
	 * @param theError
	 * @throws CoreException
	 */
	public static void milestoneReplaceFailed(IOException theError) throws CoreException {
		
		CoreException ce = new CoreException(new Status(IStatus.ERROR,LCommonPlugin.getID(),
				ERROR_MILESTONE_REPLACE_FAILED,"Unable to replace edited file " +
						"due to an IO exception.",theError));
		
		propogateError(ce);
		
	}	
	
	/**
	 * Error raised when unable to locate a document input for an editor.
	 * @param theEditor
	 * @throws CoreException
	 */
	public static void editorWithNoDocumentInput(IDocumentEditor theEditor) throws CoreException {
		
		// The title stays empty if theEditor is null or getTitle throws, so the error can still be
		// reported.
		String title = "";
		try {
			title = theEditor.getTitle();
		} catch (Exception e) {}
		// MessageFormat treats single quotes as escapes, so an apostrophe added to this pattern
		// would need to be doubled.
		CoreException ce = new CoreException(new Status(IStatus.ERROR,LCommonPlugin.getID(),
				ERROR_EDITOR_WITH_NO_DOCUMENT,MessageFormat.format("The editor {0} has no document input.",
						new Object[] {title}),null));
		
		propogateError(ce);
		
	}
	
	/**
	 * Internal error raised when access to the file for an editor failed.
	 * @throws CoreException
	 */
	public static void documentInputWithNoFile() throws CoreException {
		
		CoreException ce = new CoreException(new Status(IStatus.ERROR,LCommonPlugin.getID(),
				ERROR_DOCUMENT_INPUT_NO_FILE,"A IDocumentInput object found which did not have a file.",null));
		
		propogateError(ce);
		
	}

	/**
	 * Signals a file copy operation failed.
	 * @param theError the IO error that occurred.
	 * @param theOldFile the old filename being copied.
	 * @param theNewFile the new filename to copy to.
	 * @throws CoreException
	 */	
	public static void fileCopyFailed(IOException theError, File theOldFile, File theNewFile) throws CoreException {
		String oldFileStr = "";
		String newFileStr = "";
		// If either file is null the catch keeps the empty strings. With a null old file, the new
		// path also stays empty because the second call is never reached.
		try {
			oldFileStr = theOldFile.getAbsolutePath();
			newFileStr = theNewFile.getAbsolutePath();
		} catch (Exception e) {}
		CoreException ce = new CoreException(new Status(IStatus.ERROR,LCommonPlugin.getID(),
				ERROR_FILE_COPY_FAILED,MessageFormat.format("Copying from \"{0}\" to \"{1}\" failed",new Object[] {oldFileStr,newFileStr}),theError));
		
		propogateError(ce);
		
	}	
	
	/**
	 * Makes sure notification of the core exception is made to the core
	 * plugin.
	 * 
	 * @param theError
	 * @throws CoreException the given core exception
	 */
	private static void propogateError(CoreException theError) throws CoreException {
		// The stack trace prints only in debug mode, but the status is logged every time before
		// the throw.
		if (TraceUtil.isDebug(LCommonPlugin.getID())) {
			theError.printStackTrace();
		}	
		LCommonPlugin.getDefault().getLog().log(theError.getStatus());		
		// Always throws, so none of the public helpers here ever returns normally. Callers rely on
		// this to stop at the failing check.
		throw theError;		
	}
	
	/*
	 * Helper class -- do not allow an instance of this class to be created.
	 */
	private DocumentManagerError() {}
	
}
