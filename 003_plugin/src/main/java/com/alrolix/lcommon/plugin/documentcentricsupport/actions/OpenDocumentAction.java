/*
 * Opens one or more files chosen in a multi-select open dialog, passing each one with the window's
 * active page to the DocumentManager's openDocument. It extends PageEventAction directly and sets
 * no enablement of its own, because it does not depend on an open editor. Failures are handled per
 * file: an error dialog names the failing path, and the loop then moves on to the next file.
 */
package com.alrolix.lcommon.plugin.documentcentricsupport.actions;

import com.alrolix.lcommon.jfaceutil.dialogs.ErrorDialog;
import com.alrolix.lcommon.plugin.DebugOptions;
import com.alrolix.lcommon.plugin.LCommonPlugin;
import com.alrolix.lcommon.plugin.PluginImage;
import com.alrolix.lcommon.plugin.documentcentricsupport.DocumentManager;
import com.alrolix.lcommon.plugin.documentcentricsupport.Messages;
import com.alrolix.lcommon.plugin.trace.TraceUtil;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.PageEventAction;

/**
 * An action for opening files that are supported by a particular
 * document root edit model.
 * 
 */
public class OpenDocumentAction extends PageEventAction
{
private DocumentManager myDocumentManager;
  
  private ChooseFileHelper myChooseFileHelper;
    
  public OpenDocumentAction(DocumentManager documentManager,
      IWorkbenchWindow workbenchWindow)
  {
    super(Messages.getString("OpenDocumentAction.DefaultText"), workbenchWindow);
    
    String documentTypeName = documentManager.getDocumentTypeName();
    setText(Messages.getFormattedString("OpenDocumentAction.TextPattern",
        documentTypeName));
    
    // Must be assigned before the helper is built below, because the helper reads the manager
    // through getDocumentManager().
    myDocumentManager = documentManager;
    
    myChooseFileHelper = new ChooseFileHelper(getDocumentManager(),
        Messages.getString("OpenDocumentAction.ChooseFileDialogTitle"));
    
    setImageDescriptor(LCommonPlugin.getDefault().getImageDescriptor(PluginImage.COMMAND_OPEN));
    setDisabledImageDescriptor(LCommonPlugin.getDefault().getImageDescriptor(PluginImage.COMMAND_OPEN_DISABLED));

    // SWT.CTRL + 'O' combines the modifier mask with the key character to give the Ctrl+O
    // accelerator.
    setAccelerator(SWT.CTRL + 'O');
  }
  
  private DocumentManager getDocumentManager()
  {
    return myDocumentManager;
  }
  
  @Override
  public void run()
  {
    TraceUtil.trace(DebugOptions.LCOMMON_DOC_ACTIONS, "Open action");
    
    // The dialog has no initial file name, and SWT.MULTI lets the user pick several files, all
    // from one directory.
    File[] files = myChooseFileHelper.chooseFiles(getWorkbenchWindow().getShell(),
                                                  null,
                                                  SWT.OPEN | SWT.MULTI);
    if (files == null)
    {
      // User cancelled.
      return;
    }
    
    // Every file is attempted, even after an earlier one has failed.
    for (int i = 0; i < files.length; i++)
    {
      try
      {
        // Pass each chosen file to the document manager.
        getDocumentManager().openDocument(getWorkbenchWindow().getActivePage(),
        												  files[i]);
      }
      catch (CoreException ce)
      {
        // Starts as an empty string, so the error message can still be formatted if
        // getAbsolutePath throws.
        String absolutePath = "";
        try
        {
          absolutePath = files[i].getAbsolutePath();
        }
        catch (Exception e)
        {
          // Ignore -- we're already in trouble here...
        }
        Shell shell = getWorkbenchWindow().getShell();
        ErrorDialog.openError(shell,
                              shell.getText(),
                              Messages.getFormattedString("OpenDocumentAction.Error", absolutePath),
                              ce.getStatus());
      }
    }
  }
}
