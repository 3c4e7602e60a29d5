/*
 * Turns a file into a document editor input and picks the ID of the editor that should open it.
 */
package com.alrolix.lcommon.plugin.documentcentricsupport;

import java.io.File;

public interface IDocumentInputFactory
{
  public IDocumentEditorInput createDocumentEditorInput(File file);
  public String getEditorID(IDocumentEditorInput documentInput);
}
