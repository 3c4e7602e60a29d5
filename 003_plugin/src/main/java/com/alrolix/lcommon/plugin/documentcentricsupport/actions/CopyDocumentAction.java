/*
 * Copies the active document's file to a location the user picks in a save dialog. run checks that
 * the active input has a file, proposes a copy name next to the original, skips a target equal to
 * the source, and asks before replacing an existing target. It then has the DocumentManager copy
 * the document from the active document editor. Enablement follows the base class, and a
 * CoreException from the copy is shown with its status in an error dialog.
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
 * An action for copying a modeled document to another location in the file
 * system.
 * 
 */
public class CopyDocumentAction extends ActiveDocumentEditorAction
{
  /**
   * Dialog helper whose filters come from the same manager this action works with.
   */
  private ChooseFileHelper myChooseFileHelper;
  
  public CopyDocumentAction(DocumentManager documentManager,
      IWorkbenchWindow workbenchWindow)
  {
    super(documentManager, Messages.getString("CopyDocumentAction.DefaultText"), workbenchWindow);
    
    String documentTypeName = documentManager.getDocumentTypeName();
    setText(Messages.getFormattedString("CopyDocumentAction.TextPattern", documentTypeName));
    
    myChooseFileHelper = new ChooseFileHelper(getDocumentManager(),
        Messages.getString("CopyDocumentAction.ChooseDialogTitle"));
  }
  
  @Override
  public void run()
  {
    IEditorPart editor = getActiveEditor();
    
    TraceUtil.trace(DebugOptions.LCOMMON_DOC_ACTIONS,
        "Copy action for: " + editor.getTitle());
    
    IDocumentEditorInput documentInput = getActiveDocumentInput();
    if (documentInput == null)
    {
      return;
    }
    // An input without a backing file has nothing to copy from, so the action returns without any
    // message.
    if (documentInput.getFile() == null)
    {
      return;
    }
    
    // The suggestion is the original's parent directory joined by File.separator to the
    // CopyNamePattern message formatted with the original name; for /docs/a.x the dialog opens on
    // /docs/ followed by that formatted name.
    File file = documentInput.getFile();
    // Compose a default copy file name to show the user.
    String copyName =
        file.getParentFile().getAbsolutePath() + File.separator +
            Messages.getFormattedString("CopyDocumentAction.CopyNamePattern", file.getName());
    
    File copy = myChooseFileHelper.chooseFile(getWorkbenchWindow().getShell(),
                                              copyName,
                                              SWT.SAVE);
    if (copy == null)
    {
      // Cancel or error.
      return;
    }
    
    if (copy.equals(file))
    {
      // Do nothing; don't copy a file atop itself.
      return;
    }
    
    // Declining the overwrite question ends the action without making a copy.
    if (copy.exists())
    {
      // Prompt before copying if the target exists.
      if (!MessageDialog.openQuestion(getWorkbenchWindow().getShell(),
                                      getWorkbenchWindow().getShell().getText(),
                                      Messages.getFormattedString("CopyDocumentAction.OverwritePrompt", copy.getAbsolutePath())))
      {
        return;
      }
    }
    
    // The manager receives the active document editor, not the source file, together with the
    // chosen target.
    try
    {
      // Whew.  Finally we've made it.  Ask the manager to
      // do the actual copy.
      getDocumentManager().copyDocument(getActiveDocumentEditor(), copy);
    }
    catch (CoreException ce)
    {
      // The window shell's own text becomes the error dialog title.
      Shell shell = getWorkbenchWindow().getShell();
      ErrorDialog.openError(shell,
                            shell.getText(),
                            Messages.getString("CopyDocumentAction.Error"),
                            ce.getStatus());
    }
  }
}
