package com.alrolix.wizardsfamiliar.deck.editor.policies;

import com.alrolix.lcommon.gef.policies.ToolbarLayoutEditPolicy;
import com.alrolix.wizardsfamiliar.deck.editor.requests.CreateMultipleRequest;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;

/**
 * Layout policy that sends "create multiple" requests to getCreateMultipleCommand and gives them
 * layout feedback. All other requests go to ToolbarLayoutEditPolicy.
 */
public abstract class MultiCreateLayoutEditPolicy extends ToolbarLayoutEditPolicy
{

    /* (non-Javadoc)
     * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#eraseTargetFeedback(org.eclipse.gef.Request)
     */
    public void eraseTargetFeedback(Request request)
    {
        // The "create multiple" type string is repeated in each method here and must match the
        // request's type.
        if("create multiple".equals(request.getType()))
        {
            eraseLayoutTargetFeedback(request);
            // Size feedback is erased even when showTargetFeedback skipped it because the request
            // had no size.
            eraseSizeOnDropFeedback(request);
        }
        else
        {
            super.eraseTargetFeedback(request);
        }
    }

    /* (non-Javadoc)
     * @see com.alrolix.lcommon.gef.policies.ToolbarLayoutEditPolicy#getCommand(org.eclipse.gef.Request)
     */
    public Command getCommand(Request req)
    {
        if("create multiple".equals(req.getType()))
        {
            return getCreateMultipleCommand((CreateMultipleRequest) req);
        }
        else
            return super.getCommand(req);
    }
    
    /**
     * Get the command to process a create multiple request
     * 
     * @param req the request to be processed
     * @return the command to do the work
     */
    protected abstract Command getCreateMultipleCommand(CreateMultipleRequest req);

    /* (non-Javadoc)
     * @see com.alrolix.lcommon.gef.policies.ToolbarLayoutEditPolicy#getTargetEditPart(org.eclipse.gef.Request)
     */
    public EditPart getTargetEditPart(Request request)
    {
        if("create multiple".equals(request.getType()))
        {
            // The host claims the request wherever the pointer is.
            return getHost();
        }
        return super.getTargetEditPart(request);
    }

    /* (non-Javadoc)
     * @see com.alrolix.lcommon.gef.policies.ToolbarLayoutEditPolicy#showTargetFeedback(org.eclipse.gef.Request)
     */
    public void showTargetFeedback(Request request)
    {
        if("create multiple".equals(request.getType()))
        {
            showLayoutTargetFeedback(request);
            CreateMultipleRequest req=(CreateMultipleRequest)request;
            // Size feedback is shown only when the request carries a size.
            if(req.getSize()!=null)
            {
                showSizeOnDropFeedback(req);
            }
        }
        else
        {
            super.showTargetFeedback(request);
        }
    }
   
    /**
     * Stub method for doing size on drop feedback in the case of create
     * multiple.
     * 
     * @param request the request to be processed
     */
    protected void showSizeOnDropFeedback(CreateMultipleRequest request)
    {
    }   
    
}
