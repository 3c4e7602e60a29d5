/*
 * Centralises the deck editor's error reporting as Eclipse status objects, each tagged with the
 * plugin id and one of the codes 63000 to 63007. The status methods only build and return a status
 * and leave logging, display or wrapping to the caller. noFile and fileDoesNotExist go further:
 * they wrap their status in a CoreException and pass it to propogateError, which logs it and
 * rethrows it, so neither returns normally.
 */
package com.alrolix.wizardsfamiliar.deck.editor;

import com.alrolix.lcommon.plugin.trace.TraceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.xml.sax.SAXException;

/**
 * <p>
 * Errors occurring for the deck editor.
 * </p>
 *
 */
public class DeckEditorError {

	//==================================================
	// Constants
	//==================================================

	public static final int ERROR_NO_FILE						= 63000;
	/**
	 * Each code is used by exactly one status method below; the I/O and parser-configuration
	 * statuses share a message and differ only by code.
	 */
	public static final int ERROR_FILE_DOES_NOT_EXIST			= 63001;
	public static final int ERROR_FILE_IO_EXCEPTION				= 63002;
	public static final int ERROR_PARSE_CONFIG_EXCEPTION		= 63003;
	public static final int ERROR_READ_EXCEPTION				= 63004;
	public static final int ERROR_CANNOT_CREATE_CLIPBOARD_TRANSFER =
														  63005;
	public static final int ERROR_CANNOT_FILL_CLIPBOARD			= 63006;
	public static final int ERROR_CLIPBOARD_FORMAT				= 63007;

	//==================================================
	// Static API
	//==================================================

	/**
	 * <p>
	 * Throw a no-file-represented error.
	 * </p>
	 * @throws CoreException
	 */
	public static void noFile() throws CoreException {
		// This always ends in a thrown CoreException, and the status carries no underlying cause.
		propogateError(new CoreException(noFileStatus()));
	}

	/**
	 * <p>
	 * Throw a file-does-not-exist-error.
	 * </p>
	 * @param file 		the file
	 * @param e 		the exception
	 * @throws CoreException
	 */
	public static void fileDoesNotExist(File file,
			FileNotFoundException e) throws CoreException {
		// The file must be non-null, because the message is built from its absolute path.
		propogateError(new CoreException(fileDoesNotExistStatus(file, e)));
	}

	//==================================================
	// Status
	//==================================================

	public static IStatus noFileStatus() {
		return new Status(IStatus.ERROR,
				EditorPlugin.getID(),
				ERROR_NO_FILE,
				Messages.getString("DeckEditorError.Error.NoFile"), //$NON-NLS-1$
				null);
	}

	public static Status fileDoesNotExistStatus(File file, FileNotFoundException e) {
		// The absolute path fills the message's single argument, and the FileNotFoundException is
		// kept as the cause, so a log entry shows both.
		return new Status(IStatus.ERROR,
				EditorPlugin.getID(),
				ERROR_FILE_DOES_NOT_EXIST,
				Messages.getFormattedString("DeckEditorError.Error.FileNotFound", //$NON-NLS-1$
						file.getAbsolutePath()),
				e);
	}

	public static Status fileIOExceptionStatus(File file, IOException e) {
		return new Status(IStatus.ERROR,
				EditorPlugin.getID(),
				ERROR_FILE_IO_EXCEPTION,
				Messages.getFormattedString("DeckEditorError.Error.CannotReadFile", //$NON-NLS-1$
						file.getAbsolutePath()),
				e);
	}

	public static Status fileReadExceptionStatus(File file, SAXException e) {
		return new Status(IStatus.ERROR,
				EditorPlugin.getID(),
				ERROR_READ_EXCEPTION,
				Messages.getFormattedString("DeckEditorError.Error.FileFormatError", //$NON-NLS-1$
						file.getAbsolutePath()),
				e);
	}

	/**
	 * The message is the same cannot-read text as for an I/O failure, so only
	 * ERROR_PARSE_CONFIG_EXCEPTION tells a parser setup failure apart.
	 */
	public static Status configExceptionStatus(File file, ParserConfigurationException e) {
		return new Status(IStatus.ERROR,
				EditorPlugin.getID(),
				ERROR_PARSE_CONFIG_EXCEPTION,
				Messages.getFormattedString("DeckEditorError.Error.CannotReadFile", //$NON-NLS-1$
						file.getAbsolutePath()),
				e);
	}

	public static IStatus cannotCreatClipboardTransferStatus (CoreException e) {
		return new Status(IStatus.ERROR,
				EditorPlugin.getID(),
				ERROR_CANNOT_CREATE_CLIPBOARD_TRANSFER,
				Messages.getString("DeckEditorError.Error.CannotCreateTransferObject"), //$NON-NLS-1$
				e);
	}

	/**
	 * No cause is attached, so the message alone has to explain the failure.
	 */
	public static IStatus cannotFillClipboard () {
		return new Status(IStatus.ERROR,
				EditorPlugin.getID(),
				ERROR_CANNOT_FILL_CLIPBOARD,
				Messages.getString("DeckEditorError.Error.CannotFillClipboard"), //$NON-NLS-1$
				null);
	}

	public static IStatus clipboardFormatError (Exception e) {
		return new Status(IStatus.ERROR,
				EditorPlugin.getID(),
				ERROR_CLIPBOARD_FORMAT,
				Messages.getString("DeckEditorError.Error.ClipboardFormat"), //$NON-NLS-1$
				e);
	}

	//==================================================
	// Private
	//==================================================

	private static void propogateError(CoreException error) throws CoreException {
		// The stack trace is printed only when the plugin's debug tracing is on; the log entry
		// below is written in every case.
		if (TraceUtil.isDebug(EditorPlugin.getID())) {
			error.printStackTrace();
		}
		EditorPlugin.getDefault().getLog().log(error.getStatus());
		// The same exception that was logged is rethrown, so the caller receives the status that
		// the log recorded.
		throw error;
	}

	/**
	 * The private constructor prevents instances; the class only holds static methods.
	 */
	private DeckEditorError() {
		// Do nothing
	}

}
