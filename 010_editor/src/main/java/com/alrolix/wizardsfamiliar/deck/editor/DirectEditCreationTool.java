package com.alrolix.wizardsfamiliar.deck.editor;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;

/**
 * Creation tool for when the resulting figure/edit part implements direct editing.
 */
public class DirectEditCreationTool extends CreationTool
{
    /*
     * The request that will be dispatched to the edit part to permit it to perform direct editting.
     */
    private Request myDirectEditRequest = new Request(RequestConstants.REQ_DIRECT_EDIT);
    
    /** Default Constructor */
    public DirectEditCreationTool()
    {
        super();
    }

    /**
     * Constructor that takes a creation factory for the tool.
     * 
     * @param aFactory the creation factory.
     */
    public DirectEditCreationTool(CreationFactory aFactory)
    {
        super(aFactory);
    }

    /*
     * @see AbstractTool#performCreation(int)
     */
    @Override
    protected void performCreation(int aButton) 
    {
        // The new object and its edit part must exist before direct editing can start, so creation
        // runs first.
        super.performCreation(aButton);
        
        EditPartViewer viewer = getCurrentViewer();
        Object newObject = getCreateRequest().getNewObject();
        // Creation can finish with no new object or no viewer, and then there is nothing to edit.
        if ((newObject == null) || (viewer == null))
        {
            return;
        }
            
        // The registry maps model objects to their edit parts. If no part was made for the new
        // object, direct editing is skipped.
        Object part = viewer.getEditPartRegistry().get(newObject);
        if (part instanceof EditPart)
        {
            ((EditPart) part).performRequest(myDirectEditRequest);
        }
    }
}
