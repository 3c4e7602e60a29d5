package com.alrolix.wizardsfamiliar.fileopen;

import com.alrolix.lcommon.jfaceutil.dialogs.ErrorDialog;
import com.alrolix.lcommon.plugin.documentcentricsupport.DocumentManager;
import com.alrolix.wizardsfamiliar.AppPlugin;
import com.alrolix.wizardsfamiliar.Messages;

import java.io.File;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.jaylib.plugins.eclipsecall.IHandleOpenRequest;

/**
 * Handles requests indicating that the application should open a file.
 * The files are opened through the plug-in's {@link DocumentManager}.
 */
public class HandleOpenRequest implements IHandleOpenRequest {

    /**
     * Requests that a file be opened.
     * 
     * @param requestId Ignored.
     * @param caption The path of the file to open.
     * @param cmdLine Ignored.
     * @param handles Ignored.
     * @param abort Ignored.
     * @see IHandleOpenRequest#handleOpenRequest(String, String, int, int[],
     *      boolean)
     */
    public void handleOpenRequest(String requestId,
                                  final String caption,
                                  int cmdLine,
                                  final int[] handles,
                                  boolean abort) {
        
        // Open the file asynchronously on the UI's display thread.
        
        final String[] fileList = { caption };
        // SWT widgets and the workbench page may only be used on the display thread. asyncExec
        // queues the open and returns at once, so the caller never sees the outcome.
        PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {                  
            public void run() {               
             
                IStatus status = openFiles(fileList);
                // A dialog appears only when at least one file failed. The status gathers every
                // failure, so one dialog lists them all.
                if (!status.isOK()) {
                    
                    Shell shell = PlatformUI.getWorkbench()
                                            .getActiveWorkbenchWindow()
                                            .getShell();
                    
                    ErrorDialog.openError(
                            shell,
                            shell.getText(),
                            Messages.getString("HandleOpenRequest.Error.OpeningFileFailed"), //$NON-NLS-1$
                            status);
                }
            }
        });
       
    }
    
    /**
     * Opens a series of files.
     * @param args The paths of the files to open. Null entries, missing files
     *             and paths that are not files are reported as errors.
     * @return Status indicating the problems (if any) encountered when opening
     *         the files, collected in a {@link MultiStatus}; otherwise
     *         {@link Status#OK_STATUS}.
     */
    public static IStatus openFiles(String[] args) {

        // Errors are collected rather than thrown, so one bad path does not stop the remaining
        // files from being tried.
        Vector<IStatus> status = new Vector<IStatus>();

        {

            // A null or empty array adds nothing, so OK_STATUS is returned.
            if (args != null && args.length > 0) {

                // The page and document manager are looked up once and shared by every file in the
                // list.
                IWorkbenchPage page = 
                    PlatformUI.getWorkbench()
                              .getActiveWorkbenchWindow()
                              .getActivePage();
                
                DocumentManager darn = AppPlugin.getInstance()
                                                .getDocumentManager();
                
                
                for (int ii = 0; ii < args.length; ii++) {
                    String arg = args[ii];
                    
                    // A null entry is recorded as an error, and the loop moves on to the next
                    // path.
                    if (arg == null) {
                        status.add(                                 
                                new Status(
                                    IStatus.ERROR, 
                                    AppPlugin.getID(), 
                                    Messages.getString("HandleOpenRequest.Error.EmptyArgument"))); //$NON-NLS-1$
                    } else {
                        File file = new File(arg);
                        // Existence is checked before isFile so a missing path and a directory get
                        // different messages.
                        if (file.exists() == false) {
                            status.add(
                                    new Status(
                                        IStatus.ERROR, 
                                        AppPlugin.getID(),
                                        Messages.getFormattedString("HandleOpenRequest.Error.FileDoesNotExist", arg))); //$NON-NLS-1$
                        } else if (file.isFile() == false) {
                            status.add(
                                    new Status(IStatus.ERROR, 
                                               AppPlugin.getID(),
                                               Messages.getFormattedString("HandleOpenRequest.Error.ArgumentIsNotAFile", arg))); //$NON-NLS-1$
                        } else {
                            // A CoreException here is recorded, and the loop moves on to the next
                            // path.
                            try {
                                darn.openDocument(page, file);
                            } catch (CoreException ex) {
                                status.add(ex.getStatus());
                            }
                        }
                    }                    
                }
            }
        }
        
        // Return to the caller the status after all the files were attempted.
        
        IStatus result = Status.OK_STATUS;    
        // MultiStatus takes its severity from its worst child. For example, two ERROR children
        // give ERROR, so isOK() is false. IStatus.OK here is only the code.
        if (!status.isEmpty()) {
            result = 
                new MultiStatus(AppPlugin.getID(), 
                                IStatus.OK, 
                                status.toArray(new IStatus[status.size()]), 
                                Messages.getString("HandleOpenRequest.Error.UnableToOpenFiles"), null);                                   //$NON-NLS-1$
        }
        return result;
        
    }

}
