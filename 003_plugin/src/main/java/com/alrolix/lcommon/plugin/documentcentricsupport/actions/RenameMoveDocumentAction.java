/*
 * Renames or moves the active document's file to a path chosen in a save dialog that starts at the
 * file's current absolute path. The steps follow the copy action: require a document input with a
 * file, drop a target equal to the source, and confirm before replacing an existing target. The
 * DocumentManager then moves the document of the active document editor. A CoreException from the
 * move is shown with its status in an error dialog.
 */
package com.alrolix.lcommon.plugin.documentcentricsupport.actions;

import com.alrolix.lcommon.jfaceutil.dialogs.ErrorDialog;
import com.alrolix.lcommon.plugin.DebugOptions;
import com.alrolix.lcommon.plugin.documentcentricsupport.DocumentManager;
import com.alrolix.lcommon.plugin.documentcentricsupport.IDocumentEditorInput;
import com.alrolix.lcommon.plugin.documentcentricsupport.Messages;
import com.alrolix.lcommon.plugin.trace.TraceUtil;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * An action for renaming or moving a modeled document to another location in
 * the file system.
 * 
 */
public class RenameMoveDocumentAction extends ActiveDocumentEditorAction
{
  private ChooseFileHelper myChooseFileHelper;
  
  public RenameMoveDocumentAction(DocumentManager documentManager,
      IWorkbenchWindow workbenchWindow)
  {
    super(documentManager, Messages.getString("RenameMoveDocumentAction.DefaultText"), workbenchWindow);
    
    String documentTypeName = documentManager.getDocumentTypeName();
    setText(Messages.getFormattedString("RenameMoveDocumentAction.TextPattern", documentTypeName));
    
    myChooseFileHelper = new ChooseFileHelper(getDocumentManager(),
        Messages.getString("RenameMoveDocumentAction.ChooseDialogTitle"));
  }
  
  @Override
  public void run()
  {
    IEditorPart editor = getActiveEditor();
    
    TraceUtil.trace(DebugOptions.LCOMMON_DOC_ACTIONS,
        "Rename / move action for: " + editor.getTitle());
    
    IDocumentEditorInput documentInput = getActiveDocumentInput();
    if (documentInput == null)
    {
      return;
    }
    // An input without a backing file has nothing to move, so the action returns without any
    // message.
    if (documentInput.getFile() == null)
    {
      return;
    }
    
    File file = documentInput.getFile();
    // The dialog opens on the current full path, so the user edits the existing name rather than a
    // derived one.
    String initialName = file.getAbsolutePath();
    
    File move = myChooseFileHelper.chooseFile(getWorkbenchWindow().getShell(),
                                              initialName,
                                              SWT.SAVE);
    if (move == null)
    {
      // Cancel or error.
      return;
    }
    
    if (move.equals(file))
    {
      // Do nothing; don't move a file atop itself.
      return;
    }
    
    // The overwrite question reuses the copy action's OverwritePrompt message key, formatted with
    // the target's absolute path.
    if (move.exists())
    {
      // Prompt before overwriting the target if it exists.
      if (!MessageDialog.openQuestion(getWorkbenchWindow().getShell(),
                                      getWorkbenchWindow().getShell().getText(),
                                      Messages.getFormattedString("CopyDocumentAction.OverwritePrompt", move.getAbsolutePath())))
        {
          return;
        }
    }
    
    // Reached only when the target differs from the source and either does not exist or the user
    // agreed to replace it.
    try
    {
      // Whew.  Finally we've made it.  Ask the manager to
      // do the actual rename / move operation.
      getDocumentManager().renameMoveDocument(getActiveDocumentEditor(), move);
    }
    catch (CoreException ce)
    {
      // The window shell's own text becomes the error dialog title.
      Shell shell = getWorkbenchWindow().getShell();
      ErrorDialog.openError(shell,
                            shell.getText(),
                            Messages.getString("RenameMoveDocumentAction.Error"),
                            ce.getStatus());
    }
  }
}
