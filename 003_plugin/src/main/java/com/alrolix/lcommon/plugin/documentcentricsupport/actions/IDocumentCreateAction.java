/*
 * A workbench action that is handed an IDocumentInputFactory, which builds document inputs and
 * picks the editors for them.
 */
package com.alrolix.lcommon.plugin.documentcentricsupport.actions;

import com.alrolix.lcommon.plugin.documentcentricsupport.IDocumentInputFactory;

import org.eclipse.ui.actions.ActionFactory;

public interface IDocumentCreateAction extends ActionFactory.IWorkbenchAction
{
  void setDocumentFactory(IDocumentInputFactory documentFactory);
}
