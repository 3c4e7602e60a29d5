/*
 * Workbench action that discards unsaved changes in the active document editor by handing that
 * editor to the document manager. The base class keeps it enabled only while the active editor is
 * a document editor with a document input. If discarding fails, the CoreException's status is
 * shown in an error dialog over the workbench window.
 */
package com.alrolix.lcommon.plugin.documentcentricsupport.actions;

import com.alrolix.lcommon.jfaceutil.dialogs.ErrorDialog;
import com.alrolix.lcommon.plugin.DebugOptions;
import com.alrolix.lcommon.plugin.documentcentricsupport.DocumentManager;
import com.alrolix.lcommon.plugin.documentcentricsupport.Messages;
import com.alrolix.lcommon.plugin.trace.TraceUtil;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;

public class AbandonChangesAction extends ActiveDocumentEditorAction
{
  /**
   * Command ID set through setActionDefinitionId, so key bindings for this command reach this
   * action.
   */
  public static String ID = "com.alrolix.lcommon.plugin.documentcentricsupport.actions.AbandonChangesAction";
  
  public AbandonChangesAction(DocumentManager documentManager, IWorkbenchWindow workbenchWindow)
  {
    super(documentManager, Messages.getString("AbandonChangesAction.DefaultText"), workbenchWindow);
        
    String documentTypeName = documentManager.getDocumentTypeName();
    // The default text passed to the superclass is replaced here by a pattern whose placeholder is
    // filled with the manager's document type name.
    setText(Messages.getFormattedString("AbandonChangesAction.Text", documentTypeName));
    setToolTipText(Messages.getString("AbandonChangesAction.Tooltip"));
    setId("abandonChanges");
    setActionDefinitionId(ID);
  }
  
  public void run()
  {
    // The editor is read only for its title in the trace output; the operation itself uses the
    // document-editor view of the same active editor.
    IEditorPart editor = getActiveEditor();
    TraceUtil.trace(DebugOptions.LCOMMON_DOC_ACTIONS,
        "Abandon changes action for: " + editor.getTitle());
    try
    {
      // The manager receives the active editor as an IDocumentEditor rather than its file, and
      // does the actual discarding.
      getDocumentManager().abandonDocumentChanges(getActiveDocumentEditor());
    }
    catch (CoreException ce)
    {
      // The window shell's own text is reused as the dialog title.
      Shell shell = getWorkbenchWindow().getShell();
      ErrorDialog.openError(shell,
                            shell.getText(),
                            Messages.getString("AbandonChangesAction.ErrorMessage"),
                            ce.getStatus());
    }
  }
}
