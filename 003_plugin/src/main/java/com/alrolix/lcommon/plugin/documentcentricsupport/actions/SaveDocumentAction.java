/*
 * Saves the active document when its editor reports unsaved changes, passing the editor part to
 * the DocumentManager. It registers under the workbench's save command ID with a Ctrl+S
 * accelerator, and any CoreException status is shown in an error dialog.
 */
package com.alrolix.lcommon.plugin.documentcentricsupport.actions;

import com.alrolix.lcommon.jfaceutil.dialogs.ErrorDialog;
import com.alrolix.lcommon.plugin.DebugOptions;
import com.alrolix.lcommon.plugin.documentcentricsupport.DocumentManager;
import com.alrolix.lcommon.plugin.documentcentricsupport.Messages;
import com.alrolix.lcommon.plugin.trace.TraceUtil;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * An action for saving a Document to the file system.
 * 
 */
public class SaveDocumentAction extends ActiveDocumentEditorAction
{
  /**
   * This is the platform's save command ID, so the workbench's save bindings reach this action.
   */
  public static String ID = "org.eclipse.ui.file.save";
  
  public SaveDocumentAction(DocumentManager documentManager, IWorkbenchWindow workbenchWindow)
  {
    super(documentManager, Messages.getString("SaveDocumentAction.DefaultText"), workbenchWindow);

    String documentTypeName = documentManager.getDocumentTypeName();
    setText(Messages.getFormattedString("SaveDocumentAction.TextPattern", documentTypeName));
    
    setId("save");
    setActionDefinitionId(ID);
    setAccelerator(SWT.CTRL + 'S');
  }
  
  @Override
  public void run()
  {
    IEditorPart editor = getActiveEditor();
    TraceUtil.trace(DebugOptions.LCOMMON_DOC_ACTIONS,
        "Save action for: " + editor.getTitle());
    // A document with no unsaved changes is left alone: there is no save call and no dialog.
    if (getActiveDocumentEditor().isDocumentDirty())
    {
      try
      {
        // This passes the IEditorPart itself, whereas the other actions hand the manager the
        // IDocumentEditor.
        getDocumentManager().saveDocument(editor);
      }
      catch (CoreException ce)
      {
        Shell shell = getWorkbenchWindow().getShell();
        ErrorDialog.openError(shell,
                              shell.getText(),
                              Messages.getString("SaveDocumentAction.Error"),
                              ce.getStatus());
      }
    }
  }
}
