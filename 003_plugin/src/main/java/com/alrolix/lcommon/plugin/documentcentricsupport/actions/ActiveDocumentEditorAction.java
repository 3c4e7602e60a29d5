/*
 * Abstract base for workbench actions that work on the active document editor. Through
 * PageEventAction it hears page and part events, and after each activation or close it recomputes
 * enablement. The action is enabled only when the active editor implements IDocumentEditor and its
 * input implements IDocumentEditorInput. Subclasses reach the shared DocumentManager, and the
 * resolved editor or input, through the accessors here.
 */
package com.alrolix.lcommon.plugin.documentcentricsupport.actions;

import com.alrolix.lcommon.plugin.documentcentricsupport.DocumentManager;
import com.alrolix.lcommon.plugin.documentcentricsupport.IDocumentEditor;
import com.alrolix.lcommon.plugin.documentcentricsupport.IDocumentEditorInput;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.PageEventAction;

public abstract class ActiveDocumentEditorAction extends PageEventAction
{
  private DocumentManager myDocumentManager;
  
  public ActiveDocumentEditorAction(DocumentManager documentManager, String text, IWorkbenchWindow workbenchWindow)
  {
    super(text, workbenchWindow);
    
    myDocumentManager = documentManager;
    // Sets the initial enablement at construction, before any page or part event arrives.
    updateState();
  }

  public IEditorPart getActiveEditor()
  {
    // Null when the window has no active page, or when that page has no active editor.
    return getActivePage() == null ? null : getActivePage().getActiveEditor();
  }

  /**
   * Each listener calls the superclass first, so the superclass's record of the active page or
   * part is current before updateState reads it.
   */
  public void pageActivated(IWorkbenchPage page) { super.pageActivated(page); updateState(); }

  public void pageClosed(IWorkbenchPage page) { super.pageClosed(page); updateState(); }

  public void partActivated(IWorkbenchPart part) { super.partActivated(part); updateState(); }

  public void partClosed(IWorkbenchPart part) { super.partClosed(part); updateState(); }
  
  /**
   * Package-private, so subclasses in this package reach the manager given at construction.
   */
  DocumentManager getDocumentManager()
  {
    return myDocumentManager;
  }

  public IDocumentEditor getActiveDocumentEditor()
  {
    IEditorPart editor = getActiveEditor();
    if (editor == null)
    {
      return null;
    }
    if (editor instanceof IDocumentEditor)
    {
      return (IDocumentEditor) editor;
    }
    // An editor that is not a document editor yields null, the same as having no editor.
    return null;
  }
  
  public IDocumentEditorInput getActiveDocumentInput()
  {
    IEditorPart editor = getActiveEditor();
    if (editor == null)
    {
      return null;
    }
    IEditorInput input = editor.getEditorInput();
    if (input instanceof IDocumentEditorInput)
    {
      return (IDocumentEditorInput) input;
    }
    return null;
  }

  /**
   * Both checks must pass: a document editor whose input is not a document input still leaves the
   * action disabled.
   */
  protected void updateState()
  {
    if (getActiveDocumentEditor() == null)
    {
      setEnabled(false);
      return;
    }
    setEnabled(getActiveDocumentInput() != null);
  }
}
