/*
 * A push-button action that opens another instance of a given view, logging a view-creation
 * failure to the supplied plug-in's log instead of throwing it.
 */
package com.alrolix.lcommon.plugin.actions;

import com.alrolix.lcommon.plugin.WorkbenchUtility;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * An action that will create a copy of a view.
 * 
 */
public class CreateCopyOfViewAction extends Action {

    private IViewPart myViewToCopy;
    private AbstractUIPlugin myPlugin;

    public CreateCopyOfViewAction(
            String id, String label, ImageDescriptor image, 
            IViewPart viewToCopy,
            AbstractUIPlugin plugin)
    {
        super(   label, Action.AS_PUSH_BUTTON);
        setImageDescriptor(image);
        setId(id);
        
        myViewToCopy = viewToCopy;
        myPlugin = plugin;
    }
    
    public void run() {
        super.run();
        try {
            // The copy gets the lowest unused numeric secondary ID; with copies "1" and "3" open,
            // it gets "2".
            WorkbenchUtility.createNewInstaceOfView(myViewToCopy);
        } catch (PartInitException e) {
            myPlugin.getLog().log(e.getStatus());
        }
    }
}
