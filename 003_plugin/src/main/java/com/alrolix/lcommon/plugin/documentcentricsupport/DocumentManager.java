package com.alrolix.lcommon.plugin.documentcentricsupport;

import com.alrolix.lcommon.plugin.DebugOptions;
import com.alrolix.lcommon.plugin.LCommonPlugin;
import com.alrolix.lcommon.plugin.trace.TraceUtil;
import com.alrolix.lcommon.util.file.FileHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.progress.UIJob;

/**
 * Manager for document (file based) editors (for Eclipse RCP applications).
 * Keeps track of all the document editors which are under the management of an
 * instance of this class.  Supplies common functionality for document editors:
 * saving, renaming, copying, loading (new editors).  Performs background
 * auto-saves and tracks milestone copies of all open and managed files.  This
 * allows a user to easily 'revert' to the last loaded version of a document.
 */
public class DocumentManager {
	
	private final class EditorListener implements IPartListener2 {

		public void partActivated(IWorkbenchPartReference partRef) {

		}
		
		public void partBroughtToTop(IWorkbenchPartReference partRef) {

		}
		
		public void partClosed(IWorkbenchPartReference partRef) {
			try {
				if (!(partRef instanceof IEditorReference)) {
					return;
				} 		
				IEditorReference editorRef = (IEditorReference) partRef;
				if (!(editorRef.getEditorInput() instanceof IDocumentEditorInput)) {
					return;
				}
				TraceUtil.trace(DebugOptions.LCOMMON_ACTIVATION, "closed: " + partRef.getPartName());
				// The save comes before stopManagingDocument because releasing the last editor
				// deletes the milestone file. If the save throws, the catch below runs instead and
				// the document stays in the map with its milestone.
				saveDocument(editorRef);
				TraceUtil.trace(DebugOptions.LCOMMON_DOC_MANAGEMENT, "stop managing due to editor closing");
				stopManagingDocument(editorRef);
				
				
			} catch (CoreException ce) {
				if (TraceUtil.isDebug(LCommonPlugin.getID())) {
					ce.printStackTrace();
				}
				LCommonPlugin.getDefault().getLog().log(ce.getStatus());
			}
		}
		
		public void partDeactivated(IWorkbenchPartReference partRef) {

		}

		public void partOpened(IWorkbenchPartReference partRef) {
			if (!(partRef instanceof IEditorReference)) {
				return;
			}
			IEditorReference editorRef = (IEditorReference) partRef;
			// Declared outside the try so the catch can attach the failure status to the input. It
			// stays null if reading the editor input fails first.
			IDocumentEditorInput input = null;
			try {
				if (!(editorRef.getEditorInput() instanceof IDocumentEditorInput)) {
					return;
				}			
				input = (IDocumentEditorInput) editorRef.getEditorInput();
				TraceUtil.trace(DebugOptions.LCOMMON_ACTIVATION, "opened: " + partRef.getPartName());
				manageDocument(editorRef);
				
			} catch (CoreException ce) {
				if (input != null) {
					input.setStatus(ce.getStatus());
				}
				LCommonPlugin.getDefault().getLog().log(ce.getStatus());
			}

			
		}

		public void partHidden(IWorkbenchPartReference partRef) {

		}

		public void partVisible(IWorkbenchPartReference partRef) {

		}

		public void partInputChanged(IWorkbenchPartReference partRef) {

		}

	}
	/**
	 * Returns the document type name.
	 * @returns the document type name.
	 */
	public String getDocumentTypeName() {
		// A null name from either constructor falls back to the localized default on first read.
		if (myDocumentTypeName == null) {
			myDocumentTypeName = Messages
					.getString("DocumentManager.DefaultDocumentType");
		}
		return myDocumentTypeName;
	}	
	
	/**
	 * Sets the filter names (used in a File Open Dialog file filter).
	 * @param theFilterNames the filter names.
	 */
	public void setFilterNames(String[] theFilterNames) {
		myFilterNames = theFilterNames;
	}
	
	/**
	 * Returns the filter names (used in a File Open Dialog file filter).
	 * @returns the filter names.
	 */
	public String[] getFilterNames() {
		// A one-entry default array is created once and cached, so later calls return the same
		// array.
		if (myFilterNames == null) {
			myFilterNames = new String[1];
			myFilterNames[0] = Messages
					.getString("DocumentManager.DefaultFilterName");
		}
		return myFilterNames;
	}
	
	/**
	 * Sets the filename filters (used in a File Open Dialog).
	 * @param theFilterExtensions the filename filter extensions.
	 */	
	public void setFilterExtensions(String[] theFilterExtensions) {
		myFilterExtensions = theFilterExtensions;
	}
	
	/**
	 * Returns the filename filters (extensions) (used in a File Open Dialog).
	 * @returns the filename filter extensions.
	 */		
	public String[] getFilterExtensions() {
		// A one-entry default array is created once and cached, so later calls return the same
		// array.
		if (myFilterExtensions == null) {
			myFilterExtensions = new String[1];
			myFilterExtensions[0] = Messages
					.getString("DocumentManager.DefaultFilterPattern");
		}
		return myFilterExtensions;
	}	
	
	
	/**
	 * Constructor for common document based functionality.
	 * @param theDocumentInputFactory document input factory - required so the
	 * document manager can create new editors on demand.
	 * @param theDocumentTypeName the type of documents being managed (used in
	 * status and message dialogs).
	 * @param theFilterNames the filter names (used in a File Open Dialog).
	 * @param theFilterExtensions the filename filter extensions (used in a 
	 * File Open Dialog).
	 * @throws CoreException if unable to initialize the document manager.
	 */
	public DocumentManager(IDocumentInputFactory theDocumentInputFactory, 
			String theDocumentTypeName,
			String[] theFilterNames,
			String[] theFilterExtensions) throws CoreException {
		super();
		// Keys are File objects, and File.equals compares abstract paths, so two spellings of one
		// file's path become separate entries with separate milestones.
		myInputFileToMilestoneMap = new HashMap<File, EditorInfo>();
		final URL workspaceURL = Platform.getInstanceLocation().getURL();
		if (workspaceURL == null) {
			// noWorkspace always throws, so the lines below never run with a null URL.
			DocumentManagerError.noWorkspace();
		}
		final String absolutePath = workspaceURL.getPath();
		final File workspaceFile = new File(absolutePath);
		// Milestones live in a "milestones" folder under the instance location.
		myDataStoreDir = new File(workspaceFile, MILESTONES_DIR_NAME);
		myDataStoreDir.mkdirs();
		
		myBackgroundSaveJob = new BackgroundSaveJob(BACKGROUND_SAVE_JOB_NAME);
		// The first auto-save runs DEFAULT_SAVE_INTERVAL (120 * 1000 = 120000 ms, two minutes)
		// after construction. Each run then schedules the next one.
		myBackgroundSaveJob.schedule(DEFAULT_SAVE_INTERVAL);
		this.myDocumentInputFactory = theDocumentInputFactory;
		this.myDocumentTypeName = theDocumentTypeName;
		this.myFilterNames = theFilterNames;
		this.myFilterExtensions = theFilterExtensions;
	}
	
	/**
	 * Constructor for common document based functionality.
	 * @param theDocumentInputFactory document input factory - required so the
	 * document manager can create new editors on demand.
	 * @throws CoreException if unable to initialize the document manager.
	 */	
	public DocumentManager(IDocumentInputFactory theDocumentInputFactory) 
		throws CoreException {
		this(theDocumentInputFactory, null, null, null);
	}
	
	/**
	 * Sets the document type name.
	 * @param theDocumentTypeName the document type name.
	 */
	public void setDocumentTypeName(String theDocumentTypeName) {
		myDocumentTypeName = theDocumentTypeName;
	}
	
	/**
	 * This method is used to manage document editors for the workbench (the
	 * given workbench window).  All document editors opened in the window will
	 * be managed by this object.  
	 * @param theWindow the workbench window to manage document editors in.
	 */
	public void manageDocuments(IWorkbenchWindow theWindow) {

		// Only pages opened after this call receive the part listener. The page listener does not
		// visit pages that already exist.
		theWindow.addPageListener(new IPageListener() {

			public void pageOpened(IWorkbenchPage page) {
				TraceUtil.trace(DebugOptions.LCOMMON_ACTIVATION, "page opened");
				// getEditorListener always returns one shared instance, so removePartListener on
				// page close matches this registration.
				page.addPartListener(getEditorListener());
			}

			public void pageActivated(IWorkbenchPage page) {
				TraceUtil.trace(DebugOptions.LCOMMON_ACTIVATION, "page activated");
			}

			public void pageClosed(IWorkbenchPage page) {
				TraceUtil.trace(DebugOptions.LCOMMON_ACTIVATION, "page closed");
				// With the listener removed, partClosed no longer fires for this page's editors,
				// so they are saved and released here instead.
				page.removePartListener(getEditorListener());
				
				final IEditorReference[] refs = page.getEditorReferences();
				for (int i=0;i<refs.length;i++) {
					final IEditorReference ref = refs[i];
					// getEditor(false) does not restore an editor, so references that were never
					// instantiated are skipped.
					if (ref.getEditor(false) != null) {
						try {
							TraceUtil.trace(DebugOptions.LCOMMON_ACTIVATION, "closed: " + ref.getPartName());
							saveDocument(ref);
							TraceUtil.trace(DebugOptions.LCOMMON_DOC_MANAGEMENT, "stop managing due to page closing all editors");
							stopManagingDocument(ref);
						} catch (CoreException ce) {
							ce.printStackTrace();
							LCommonPlugin.getDefault().getLog().log(ce.getStatus());
						}
					}
				}
				
			}

		});
		
		
	}
	
	/**
	 * Typically used in the fist part of the post startup method body.
	 * @param theConfigurer the workbench configurer to pull windows for
	 * setting up document management.
	 * @returns true (problems with individual editors are logged).
	 */
	public boolean windowsRestored(IWorkbenchConfigurer theConfigurer) {
		final IWorkbench workbench = theConfigurer.getWorkbench();
		// Never set to false. Failures for single editors are stored on their input and logged
		// instead.
		boolean result = true;
		final IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
		for (int i=0;i<windows.length;i++) {
			final IWorkbenchPage[] pages = windows[i].getPages();
			for (int j=0;j<pages.length;j++) {
				final IWorkbenchPage page = pages[j];
				if (page != null) {
					// Only a page whose active editor holds a document input is examined. Within
					// it, only references whose input equals that active editor's input are put
					// under management.
					final IEditorPart part = page.getActiveEditor();
					if (part != null) {
						final IEditorInput input = part.getEditorInput();
						if (input instanceof IDocumentEditorInput) {
							final IEditorReference[] refs = page.getEditorReferences();
							for (int k=0;k<refs.length;k++) {
								final IEditorReference ref = refs[k];
								try {
									if (input.equals(ref.getEditorInput())) {
										TraceUtil.trace(DebugOptions.LCOMMON_ACTIVATION, "editor restored: " + ref.getPartName());
										manageDocument(ref);
									}
								} catch (CoreException ce) {
									IDocumentEditorInput docInput = (IDocumentEditorInput) input;
									docInput.setStatus(ce.getStatus());
									LCommonPlugin.getDefault().getLog().log(ce.getStatus());
								}
							}
						}
						
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Abandons any changes performed on the document.  (Replaces the file on
	 * disk with the milestone version of the document).
	 * @param theEditor the editor associated with the document/file to restore
	 * from the saved milestone version.
	 * @throws CoreException if unable to abandon document changes.
	 */
	public void abandonDocumentChanges(IDocumentEditor theEditor) throws CoreException {

		if (theEditor == null) {
			throw new IllegalArgumentException();
		}	
		
		final IDocumentEditorInput docInput = theEditor.getDocumentEditorInput();
		if (docInput.getFile() == null) {
			throw new IllegalArgumentException();
		}	
		
		final EditorInfo info = (EditorInfo) myInputFileToMilestoneMap.get(docInput.getFile());
		TraceUtil.trace(DebugOptions.LCOMMON_DOC_ACTIONS, "Abandoning changes for: " + docInput.getName());
		try {
			// A document that is not under management has no milestone to go back to.
			if (info == null) {
				throw new IOException("No milestone for " + docInput.getFile().getAbsolutePath());
			}
			// The file is overwritten before the editor resync below, so the editor rereads the
			// milestone content rather than the edited one.
			replaceWithMilestone(docInput.getFile(), info);
		} catch (IOException ioe) {
			DocumentManagerError.milestoneReplaceFailed(ioe);
		}
		
		/*
		 * Trigger a resync on the editor to the milestone document. 
		 */
		theEditor.resyncToInput();
	}	
	
	
	/**
	 * Renames/moves a file.  Editors already open on the destination file are
	 * closed without saving.
	 * @param theEditor the editor for the document being renamed/moved.
	 * @param theNewFile the new location to save the document to.
	 * @throws CoreException thrown if the rename operation goes wrong.
	 */
	public void renameMoveDocument(IDocumentEditor theEditor, File theNewFile) throws CoreException {
		

		if (theEditor == null || theNewFile == null) {
			throw new IllegalArgumentException();
		}
		
		final IDocumentEditorInput docInput = theEditor.getDocumentEditorInput();	
		if (docInput == null) {
			DocumentManagerError.editorWithNoDocumentInput(theEditor);
		}
		File oldFile = docInput.getFile();	
		if (oldFile == null) {
			DocumentManagerError.documentInputWithNoFile();
		}
		// Moving a file onto itself would close its own editor and delete the file after the copy.
		if (theNewFile.equals(oldFile)) {
			return;
		}
		
		try {
			final EditorInfo info = (EditorInfo) myInputFileToMilestoneMap.get(theNewFile);
			if (info != null) {
				// The references are copied first. Closing an editor fires partClosed, which
				// removes it from info.myEditorReferences, and walking the live list while it
				// shrinks would throw ConcurrentModificationException.
				final ArrayList<IEditorReference> editorReferences = new ArrayList<IEditorReference>();
				editorReferences.addAll(info.myEditorReferences);			
				for (final IEditorReference editorRef : editorReferences) {
					final IEditorPart editor = editorRef.getEditor(false);		
					if (editor != null) {					
						(editorRef).getPage().closeEditor(editor, false);
					}
				}					
							
			}
			
			/*
			 * First save the document (makes sure all changes are persisted). 
			 */			
			saveDocument(theEditor);
				
								
			// The order matters: copy (overwriting) before deleting the old file, then point the
			// input at the new file, then rekey the map so the milestone follows the document.
			FileHelper.copy(oldFile, theNewFile, true);
			oldFile.delete();
			docInput.setFile(theNewFile);
			changeDocumentFile(oldFile, theNewFile);
			theEditor.updateTitle();
		} catch (IOException ioe) {
			DocumentManagerError.fileCopyFailed(ioe,oldFile,theNewFile);
		}


	}	
	
	/**
	 * Copies a file and opens the copy in a new editor.
	 * @param theEditor the editor associated with the docuemnt/file to copy.
	 * @param theNewFile the location to save a copy of the document at.
	 * @throws CoreException thrown if the copy operation goes wrong.
	 */
	public void copyDocument(IDocumentEditor theEditor, File theNewFile) throws CoreException {

		if (theEditor == null || theNewFile == null) {
			throw new IllegalArgumentException();
		}
		
		/*
		 * First save the document (makes sure all changes are persisted). 
		 */		
		saveDocument(theEditor);
		// The save happens before the input and same-file checks, so copying onto the document's
		// own file still saves it and then returns.
		final IDocumentEditorInput docInput = theEditor.getDocumentEditorInput();
		if (docInput == null) {
			DocumentManagerError.editorWithNoDocumentInput(theEditor);
		}
		File oldFile = docInput.getFile();	
		if (oldFile == null) {
			DocumentManagerError.documentInputWithNoFile();
		}		
		
		if (theNewFile.equals(oldFile)) {
			return;
		}
		
		try {

			FileHelper.copy(oldFile, theNewFile, true);

			// The new editor is not put under management here. The part listener's partOpened does
			// that when the editor opens.
			final IDocumentEditorInput newInput = myDocumentInputFactory.createDocumentEditorInput(theNewFile);
			final String id = myDocumentInputFactory.getEditorID(newInput);
			theEditor.getSite().getPage().openEditor(newInput, id,true);

			
		} catch (IOException ioe) {
			DocumentManagerError.fileCopyFailed(ioe,oldFile,theNewFile);
		}	

	}	
	
	
	/**
	 * Opens a new document in an editor in the given page.
	 * @param thePage the workbench page for the document.
	 * @param theDocumentFile the file of the document to open.
	 * @throws CoreException thrown if there is a problem trying to open the
	 * document in an editor.  NOTE: does not automatically add the 
	 * document/editor to management.
	 */
	public void openDocument(IWorkbenchPage thePage, File theDocumentFile) throws CoreException {
		
		if (thePage == null || theDocumentFile == null) {
			throw new IllegalArgumentException();
		}
		
		// Management, if any, comes from the part listener's partOpened, not from this method.
		final IDocumentEditorInput input = myDocumentInputFactory.createDocumentEditorInput(theDocumentFile);
		thePage.openEditor(input, myDocumentInputFactory.getEditorID(input),true);
	
		
	}
	
	/**
	 * Saves a document (via the document editor).
	 * @param theEditorToSave the editor to save.
	 * @throws CoreException if unable to save the document.
	 */
	public void saveDocument(IEditorPart theEditorToSave) throws CoreException {

		if (theEditorToSave == null || !(theEditorToSave instanceof IDocumentEditor)) {
			throw new IllegalArgumentException();
		}

		if (!(theEditorToSave.getEditorInput() instanceof IDocumentEditorInput)) {
			DocumentManagerError.editorWithNoDocumentInput((IDocumentEditor) theEditorToSave);
		}			
		
		try {		
			// With fork false the save runs in the calling thread, and with cancelable false the
			// monitor offers no cancel.
			theEditorToSave.getEditorSite().getWorkbenchWindow().run(false, false, new IRunnableWithProgress() {
		        public void run(IProgressMonitor theMonitor) throws InvocationTargetException, InterruptedException {
		        	performDocumentSave(theEditorToSave,theMonitor);
		        }
		    });
			
		} catch (InvocationTargetException ite) {
			throw (RuntimeException) ite.getTargetException();
		} catch (InterruptedException ie) {
			// ignore
		}			
		

		
		
	}	
	
	/**
	 * Changes the file tracked by the document manager mapping structure(s) for
	 * a document/editor.
	 * @param theOldFile the old file.
	 * @param theNewFile the new file.
	 */
	private void changeDocumentFile(File theOldFile, File theNewFile) {
		
		if (theOldFile == null || theNewFile == null) {
			throw new IllegalArgumentException();
		}
		
		// The EditorInfo moves to the new key unchanged, keeping the same milestone file and
		// editor list. A document that is not under management has none to move.
		final EditorInfo info = (EditorInfo) myInputFileToMilestoneMap.get(theOldFile);
		myInputFileToMilestoneMap.remove(theOldFile);
		if (info != null) {
			myInputFileToMilestoneMap.put(theNewFile,info);
		}
		
		
		
	}
	
	
	/**
	 * Remove an editor reference from the set of managed editors.
	 * 
	 * 1) Remove the editor reference from the info about this document.
	 * 2) If no more editor references for this document/file are managed, then
	 * remove the document from the map, and delete its milestone file.
	 * 
	 * @param theEditorRef the editor reference of document (given as an 
	 * editor reference).
	 * @throws CoreException if unable to clean up for the document referenced
	 * by the given editor reference.
	 */
	private void stopManagingDocument(IEditorReference theEditorRef) throws CoreException {
		
		if (!(theEditorRef.getEditorInput() instanceof IDocumentEditorInput)) {
			throw new IllegalArgumentException();
		}
		
		final File documentFile = ((IDocumentEditorInput) theEditorRef.getEditorInput()).getFile();
		if (documentFile == null) {
			DocumentManagerError.documentInputWithNoFile();
		}	
		
		final EditorInfo info = (EditorInfo) myInputFileToMilestoneMap.get(documentFile);
		// A missing entry is only reported on standard output; nothing else changes.
		if (info == null) {
			System.out.println("DocumentManager.stopManagingDocument failed to find a document \"" + documentFile.getAbsolutePath() + "\" in the " +
					"set of managed documents.");
			return;
		}
		
		
		/*
		 * This could happen outside normal means.  This manager may lose
		 * track of an editor if it is closed in a different way than the usual
		 * means of file->close.
		 */
		info.removeEditor(theEditorRef);
		TraceUtil.trace(DebugOptions.LCOMMON_DOC_MANAGEMENT, "removed editor: " + theEditorRef.getPartName());
		
		// The entry and its milestone file are removed only with the last editor on the file.
		// Until then the remaining editors share the same milestone.
		if (!info.hasReferences()) {	
			myInputFileToMilestoneMap.remove(documentFile);
			info.getMileStoneFile().delete();			
			TraceUtil.trace(DebugOptions.LCOMMON_DOC_MANAGEMENT, "stop managing document: " + theEditorRef.getPartName());
		}	
		
	}
	
	/**
	 * Method used to add an editor reference (for a document) to the set of
	 * documents and document editors being managed.
	 * @param theEditorRef the editor.
	 */
	private void manageDocument(IEditorReference theEditorRef) throws CoreException {
		

		if (!(theEditorRef.getEditorInput() instanceof IDocumentEditorInput)) {
			throw new IllegalArgumentException();
		}
		
		final IDocumentEditorInput documentInput = (IDocumentEditorInput) theEditorRef.getEditorInput();
		final File documentFile = documentInput.getFile();
		if (documentFile == null) {
			DocumentManagerError.documentInputWithNoFile();
		}
		// Only the first editor on a file creates a milestone. Later editors join the existing
		// entry, so the milestone keeps the content from when the document was first managed.
		final EditorInfo info = (EditorInfo) myInputFileToMilestoneMap.get(documentFile);
		if (info != null) {
			info.addEditor(theEditorRef);
			TraceUtil.trace(DebugOptions.LCOMMON_DOC_MANAGEMENT, "added editor: " + theEditorRef.getPartName());
		} else {
			
			File milestoneFile = null;
			
			/*
			 * First ensure the file is saved in a milestone file (persisted).
			 * Then create the info about this document into the management
			 * map.
			 */
			try {
				milestoneFile = createMilestoneCopy(documentFile);		
			} catch (IOException ioe) {
				// milestoneCreateFailed always throws, so the put below never receives a null
				// milestone file, which EditorInfo would reject anyway.
				DocumentManagerError.milestoneCreateFailed(ioe);
			}			
		
			myInputFileToMilestoneMap.put(documentFile,new EditorInfo(documentInput,theEditorRef,milestoneFile));
			TraceUtil.trace(DebugOptions.LCOMMON_DOC_MANAGEMENT, "start managing document: " + theEditorRef.getPartName());
		}
				
						
	}	

	/**
	 * Method used to individually save a document (given the editor reference).
	 * @param theEditorRef the editor reference of the document editor 
	 * instance.
	 * @throws CoreException if the document cannot be saved.
	 */
	private void saveDocument(IEditorReference theEditorRef) throws CoreException {

		if (!(theEditorRef.getEditorInput() instanceof IDocumentEditorInput)) {
			throw new IllegalArgumentException();
		}
		
		saveDocument(theEditorRef.getEditor(false));
		
	}		

	/**
	 * Performs document save operation.
	 * @param thePart the part to save.
	 * @param theMonitor the core RT progress monitor.
	 */
	protected void performDocumentSave(IEditorPart thePart, IProgressMonitor theMonitor) {
		// Locks on the part so a background auto-save and a save started from the UI never run
		// doSave on the same editor at the same time.
		synchronized (thePart) {
			TraceUtil.trace(DebugOptions.LCOMMON_SAVING, "Saving document: " + thePart.getTitle());
			thePart.doSave(theMonitor);
		}
	}
	
	/**
	 * Utility to create a milestone copy of the given file.
	 * @param theSourceFile the file.
	 * @returns the milestone copy of the given file.
	 */
	private File createMilestoneCopy(File theSourceFile) throws IOException {
		// Example: source "notes.txt" at time 12345 ms gives "milestone12345notes.txt". The time
		// keeps milestones of same-named files from different folders apart unless both are taken
		// in the same millisecond.
		final String milestoneFileName = MILESTONE_FILE_PREFIX + Calendar.getInstance().getTimeInMillis() + theSourceFile.getName();
		final File targetFile = new File(myDataStoreDir,milestoneFileName);
		FileHelper.copy(theSourceFile,targetFile,false);
		return targetFile;
	}
	
	/**
	 * Utility method to replace a file path with the milestone copy.
	 * @param theFilePath the file path.
	 * @param theEditorInfo the editor info for the editor.
	 */
	private void replaceWithMilestone(File theFilePath, EditorInfo theEditorInfo) throws IOException {
		FileHelper.copy(theEditorInfo.getMileStoneFile(), theFilePath, true);
	}
	
	/**
	 * Returns the (internal) editor listener.
	 * @returns the editor listener.
	 */
	private EditorListener getEditorListener() {
		// Created lazily and then reused for every page.
		if (myEditorListener == null) {
			myEditorListener = new EditorListener();
		}
		return myEditorListener;
	}
	
	/**
	 * Information about a managed document: its input, its editors and its
	 * milestone file.
	 */
	private static class EditorInfo {

		private IDocumentEditorInput myEditorInput;
		
		private ArrayList<IEditorReference> myEditorReferences;
		
		private File myMileStoneFile;

		/**
		 * Constructor.
		 * @param theEditorInput the document editor input.
		 * @param theRef an initial reference to an editor.
		 * @param theMilestoneFile a reference to the milestone file.
		 */
		public EditorInfo(IDocumentEditorInput theEditorInput,
				IEditorReference theRef,
				File theMilestoneFile) {
			
			myEditorInput = null;
			myEditorReferences = null;
			myMileStoneFile = null;
			
			// All three values are required. Any null ends construction with an exception.
			if (theEditorInput == null || theRef == null || theMilestoneFile == null) {
				throw new IllegalArgumentException();
			}
			
			myEditorInput = theEditorInput;
			myEditorReferences = new ArrayList<IEditorReference>();
			myEditorReferences.add(theRef);
			myMileStoneFile = theMilestoneFile;
		}
		
		/**
		 * Returns the editor (references) associated with this document.
		 * @returns editor (references) associated with this document.
		 */
		public IEditorReference[] getEditorReferences() {
			
			// Returns null, not an empty array, when no editors remain. Callers check
			// hasReferences first.
			if (myEditorReferences.isEmpty()) {
				return null;
			}
			return (IEditorReference[]) myEditorReferences.toArray(new IEditorReference[myEditorReferences.size()]);
			
		}
		
		/**
		 * Determines if has document editor references.
		 * @returns true if has document editor references.
		 */
		public boolean hasReferences() {
			return !myEditorReferences.isEmpty();
		}
		
		/**
		 * Adds an editor.
		 * @param theEditor editor to add.
		 * @returns true if added the editor; returns false if the editor was
		 * already managed.
		 */
		public boolean addEditor(IEditorReference theEditor) {
			boolean result = false;
			// A reference is listed at most once, so one removeEditor call fully releases it.
			if (!myEditorReferences.contains(theEditor)) {
				myEditorReferences.add(theEditor);
				result = true;
			}
			return result;
		}
		
		/**
		 * Removes an editor.
		 * @param theEditor editor to remove.
		 * @returns whether or not one removed the editor.
		 */
		public boolean removeEditor(IEditorReference theEditor) {
			return myEditorReferences.remove(theEditor);
		}
		
		/**
		 * Returns the document editor input.
		 * @returns the document editor input.
		 */
		public IDocumentEditorInput getEditorInput() {
			return myEditorInput;
		}
		
		/**
		 * Returns the milestone file.
		 * @returns the milestone file.
		 */		
		public File getMileStoneFile() {
			return myMileStoneFile;
		}
		
	}
	
	/**
	 * Provides the background save job.
	 */
	private final class BackgroundSaveJob extends UIJob {
		private BackgroundSaveJob(String name) {
			super(name);
			// A system job is not shown in the workbench progress views.
			setSystem(true);
		}

		// Runs in the UI thread, where editors are opened, closed and saved and the map changes.
		@Override
		public IStatus runInUIThread(IProgressMonitor monitor) {
			try {
				TraceUtil.trace(DebugOptions.LCOMMON_SAVING, "Save Job running");
				TraceUtil.trace(DebugOptions.LCOMMON_SAVING, DebugOptions.LCOMMON_MANAGERSTATE,DocumentManager.this.toString());
				
				long startTime = 0;
				// startTime is set and read only under this same option check, repeated below.
				if (TraceUtil.isOptionEnabled(DebugOptions.LCOMMON_TIMING)) {
					startTime = System.currentTimeMillis();
				}
				
				for (EditorInfo info : myInputFileToMilestoneMap.values()) {
					
					/*
					 * Only the first editor of each document is saved.
					 */
					IEditorReference editorReference = null;
					if (info.hasReferences()) {
						editorReference = info.getEditorReferences()[0];
					}
					if (editorReference != null) {
						// An editor that was never restored gives null here and is logged as
						// invalid.
						IEditorPart editor = editorReference.getEditor(false);	
						if (editor != null && editor instanceof IDocumentEditor) {
							IDocumentEditor docEditor = (IDocumentEditor) editor;
							if (docEditor.getEditorInput() instanceof IDocumentEditorInput) {
								// Clean documents are skipped. Each run saves at most one editor
								// per document.
								if ((docEditor).isDocumentDirty()) {
									performDocumentSave(editor, monitor);
								}
							} else {
								LCommonPlugin.getDefault().getLog().log(new Status(IStatus.ERROR,LCommonPlugin.getID(),0,"Invalid editor under management",null));
							}
						} else {
							LCommonPlugin.getDefault().getLog().log(new Status(IStatus.ERROR,LCommonPlugin.getID(),0,"Invalid editor under management",null));
						}
					} else {
						LCommonPlugin.getDefault().getLog().log(new Status(IStatus.ERROR,LCommonPlugin.getID(),0,"Missing an editor for a document under management",null));
					}
										
				}
				
				if (TraceUtil.isOptionEnabled(DebugOptions.LCOMMON_TIMING)) {
					long endTime = System.currentTimeMillis();
					TraceUtil.trace(DebugOptions.LCOMMON_SAVING, "Time running save job: " + (endTime - startTime));
				}
				
				return Status.OK_STATUS;
				
			} finally {
				// Rescheduled in finally so auto-saving continues after a run that throws.
				schedule(DEFAULT_SAVE_INTERVAL);
			}
			
		}
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Managing: ");
		buffer.append(myInputFileToMilestoneMap.size());
		buffer.append(" documents (milestones stored in: ");
		buffer.append(myDataStoreDir.getAbsoluteFile());
		return buffer.toString();
	}
	
	/**
	 * Number of milliseconds to wait between 'background-save' operations.
	 */
	private static final int DEFAULT_SAVE_INTERVAL = 120 * 1000;
	
	/**
	 * Prefix used in milestoning a file.
	 */
	private static final String MILESTONE_FILE_PREFIX = "milestone";

	/**
	 * Location of workspace relative milestones.
	 */
	private static final String MILESTONES_DIR_NAME = "milestones";

	/**
	 * Name of the background save job.
	 */
	private static final String BACKGROUND_SAVE_JOB_NAME = "Background Save Job";	
	
	/**
	 * Workspace relative directory path to hold document/file milestones.
	 */
	private File myDataStoreDir;
	
	/**
	 * Background Save Job
	 */
	private Job myBackgroundSaveJob;	
	
	/**
	 * Access to the document handling factory (for editor related requests).
	 */
	private IDocumentInputFactory myDocumentInputFactory;
	
	/**
	 * Mapping of input files to milestone information about the document/file
	 * (such as a warehouse of information about the editor).
	 */
	private HashMap<File, EditorInfo> myInputFileToMilestoneMap;
	
	/**
	 * Internal listener for handling events for document editors.
	 */
	private EditorListener myEditorListener = null;

	/**
	 * A blurb about the document type being managed (used in document messages
	 * such as save failed messages).
	 */
	private String myDocumentTypeName = null;

	/**
	 * An array of text describing a name describing the documents (used in
	 * file chooser dialogs).
	 */
	private String[] myFilterNames = null;

	/**
	 * An array of text holding the file pattern to match the documents being
	 * managed (used in file choose dialogs).
	 */
	private String[] myFilterExtensions = null;

    
}
