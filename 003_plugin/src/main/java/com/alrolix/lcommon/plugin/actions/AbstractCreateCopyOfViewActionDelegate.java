package com.alrolix.lcommon.plugin.actions;

import com.alrolix.lcommon.plugin.WorkbenchUtility;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Subclasses supply the plug-in whose log receives the failure when the copy cannot be opened.
 */
public abstract class AbstractCreateCopyOfViewActionDelegate implements
        IViewActionDelegate {

    private IViewPart myViewToCopy;

    public abstract AbstractUIPlugin getPlugin();

    /**
     * Stores a reference to the view.
     */
    public void init(IViewPart view) {
        myViewToCopy = view;
    }

    /**
     * Method run. Opens a new instance of the stored view.
     * 
     * @see org.eclipse.ui.IActionDelegate#run(IAction)
     */
    public void run(IAction action) {
        try {
            // Before init has run, the stored view is null and this call throws
            // IllegalArgumentException.
            WorkbenchUtility.createNewInstaceOfView(myViewToCopy);
        } catch (PartInitException e) {
            // Failures are only logged; nothing is shown to the user.
            getPlugin().getLog().log(e.getStatus());
        }
    }

    /**
     * Selection in workbench has changed; nothing to do.
     * 
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(IAction, ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
    }
}
