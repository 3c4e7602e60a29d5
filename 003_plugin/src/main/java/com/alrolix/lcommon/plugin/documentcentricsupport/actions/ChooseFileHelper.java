/*
 * Wraps an SWT FileDialog whose filters come from the DocumentManager and whose title is kept
 * here, returning the chosen paths as File objects. chooseFiles suits multi-select dialogs and
 * rebuilds each choice from the dialog's filter path, while chooseFile returns the single path the
 * dialog reports. Both return null on cancel.
 */
package com.alrolix.lcommon.plugin.documentcentricsupport.actions;

import com.alrolix.lcommon.plugin.documentcentricsupport.DocumentManager;

import java.io.File;

import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class ChooseFileHelper
{
  private String myTitle;
  
  private DocumentManager myDocumentManager;
  
  public ChooseFileHelper(DocumentManager documentManager, String title)
  {
    super();
    
    myDocumentManager = documentManager;
    
    setDialogTitle(title);
  }
  
  /**
   * Returns null on cancel or when the dialog reports no names; otherwise it returns one File per
   * selected name, in the dialog's order.
   */
  public File[] chooseFiles(Shell shell, String initialFileName, int dialogOptions)
  {
    FileDialog dialog = createFileDialog(shell, initialFileName, dialogOptions);
    String result = dialog.open();
    if (result == null)
    {
      // Operation was cancelled.
      return null;
    }
    
    String[] fileNames = dialog.getFileNames();
    String filterPath = dialog.getFilterPath();
    File path;
    {
      // getFileNames gives bare names, so each one is resolved against the directory from
      // getFilterPath; for example, filter path /docs and name a.x give /docs/a.x.
      path = new File(filterPath);
    }
    
    // Build an array of file objects when complete and return it.
    File[] files = null;
    if ((fileNames == null) || (fileNames.length == 0))
    {
      return null;
    }
    else
    {
      files = new File[fileNames.length];
      for (int i = 0; i < fileNames.length; i++)
      {
        File file = new File(path, fileNames[i]);
        files[i] = file;
      }
    }
    
    return files;
  }
  
  /**
   * Uses the full path returned by open(), so no filter-path resolution is needed.
   */
  public File chooseFile(Shell shell, String initialFileName, int dialogOptions)
  {
    FileDialog dialog = createFileDialog(shell, initialFileName, dialogOptions);
    String result = dialog.open();
    if (result != null)
    {
      return new File(result);
    }
    return null;
  }
  
  public void setDialogTitle(String title)
  {
    myTitle = title;
  }
  
  public String getDialogTitle()
  {
    return myTitle;
  }
  
  private FileDialog createFileDialog(Shell parent, String initialFileName, int dialogOptions)
  {
    FileDialog fileDialog = new FileDialog(parent, dialogOptions);
    
    fileDialog.setFileName(initialFileName);
    // Extensions and names come from the manager as parallel arrays, and the dialog pairs them by
    // index.
    fileDialog.setFilterExtensions(myDocumentManager.getFilterExtensions());
    fileDialog.setFilterNames(myDocumentManager.getFilterNames());
    
    fileDialog.setText(getDialogTitle());
    
    return fileDialog;
  }
}
