/*
 * Extends an Eclipse editor input with a settable backing file and a status object whose OK flag
 * callers can query.
 */
package com.alrolix.lcommon.plugin.documentcentricsupport;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.ui.IEditorInput;

public interface IDocumentEditorInput extends IEditorInput
{
  public File getFile();
  public void setFile(File file);

  IStatus getStatus();
  boolean isOK();
  void setStatus(IStatus status);
}
