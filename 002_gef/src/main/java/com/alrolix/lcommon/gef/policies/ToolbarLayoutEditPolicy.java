package com.alrolix.lcommon.gef.policies;

import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.DropRequest;

/**
 * Layout edit policy for hosts whose content pane uses a
 * <code>ToolbarLayout</code>. Shows an insertion line between
 * the host's children as feedback.
 */
public abstract class ToolbarLayoutEditPolicy 
extends FlowLayoutEditPolicyPatched
{
	
	/**
	 * The content pane's layout manager must be a ToolbarLayout, or this throws
	 * ClassCastException.
	 */
	protected boolean isHorizontal() 
	{
		return ((ToolbarLayout)((GraphicalEditPart)getHost())
		        .getContentPane().getLayoutManager())
		        .isHorizontal();
	}	

	protected void showLayoutTargetFeedback(Request request) 
	{
        if (getHost().getChildren().size() == 0) 
        	return;

        Polyline feedback = getLineFeedback();
        
        Transposer t = new Transposer();

        // Transpose coordinates when the layout is vertical
        t.setEnabled(!isHorizontal());

        // Transposing makes x run along the layout's major axis in both orientations.
        Point cursorLocation = t.t(getLocationFromRequest(request));        
        int anchorIndex = getFeedbackIndexFor(request);
        int hostChildCount = getHost().getChildren().size();
        
        int relativeIndex = anchorIndex;

        if (relativeIndex == -1) //End of list
        	relativeIndex = hostChildCount-1;
        
        // Every index that is read is kept between 0 and hostChildCount-1, so get does not go out
        // of range.
        Rectangle relativeRect = t.t(getAbsoluteBounds( (GraphicalEditPart)getHost().getChildren().get(relativeIndex)));
        
        int leftCompartmentIndex = relativeIndex;
        int rightCompartmentIndex = relativeIndex + 1;

        	/* If the cursor is in the first half of the anchor compartment, the line goes
        	 * between the anchor and its predecessor, otherwise between the anchor and its
        	 * successor. Indexes outside the children mean there is no compartment on that side.
        	 */
        if (cursorLocation.x <= relativeRect.x + relativeRect.width/2) 
        {        	
        	leftCompartmentIndex = relativeIndex - 1;
            rightCompartmentIndex = relativeIndex;
        }
        
        EditPart leftCompartmentEditPart = null;
        EditPart rightCompartmentEditPart = null;

        // An index outside the children leaves that side null, meaning there is no compartment
        // there.
        if (leftCompartmentIndex>=0 && leftCompartmentIndex<hostChildCount)
            leftCompartmentEditPart = (EditPart)getHost().getChildren().get(leftCompartmentIndex);
        if (rightCompartmentIndex>=0 && rightCompartmentIndex<hostChildCount)
            rightCompartmentEditPart = (EditPart)getHost().getChildren().get(rightCompartmentIndex);

        Rectangle leftCompartmentBounds = null;
        Rectangle rightCompartmentBounds = null;

        if (rightCompartmentEditPart != null)
            rightCompartmentBounds = t.t(getAbsoluteBounds(
                    (GraphicalEditPart)rightCompartmentEditPart));
        if (leftCompartmentEditPart != null)
            leftCompartmentBounds = t.t(getAbsoluteBounds(
                    (GraphicalEditPart) leftCompartmentEditPart));

        // These fallbacks apply only when neither side has a compartment.
        int lineHeight = 50;
        int verticalLineXPosition = 0;
        int verticalLineTopYPosition = 0;
        
        /* Between two compartments the line is centered in the gap */
        if (rightCompartmentBounds != null && leftCompartmentBounds != null) 
        {
            // The line is centered in the gap. For example, a left compartment ending at 80 and a
            // right one starting at 90 give 85.
            verticalLineXPosition = leftCompartmentBounds.x+leftCompartmentBounds.width + 
		            (rightCompartmentBounds.x - (leftCompartmentBounds.x+leftCompartmentBounds.width))/2;

            /* Use the height of the taller compartment */
            if (rightCompartmentBounds.height > leftCompartmentBounds.height)
            {
                lineHeight = rightCompartmentBounds.height;
                verticalLineTopYPosition = rightCompartmentBounds.y;
            }
            else
            {
                lineHeight = leftCompartmentBounds.height;
                verticalLineTopYPosition = leftCompartmentBounds.y;
            }
        }
        /* Before the first compartment */ 
        else if (rightCompartmentBounds != null) 
        {
            verticalLineXPosition = rightCompartmentBounds.x;
            lineHeight = rightCompartmentBounds.height;
            verticalLineTopYPosition = rightCompartmentBounds.y;
        } 
        /* After the last compartment */
        else if (leftCompartmentBounds != null) 
        {
            verticalLineXPosition = leftCompartmentBounds.x+leftCompartmentBounds.width;
            lineHeight = leftCompartmentBounds.height;
            verticalLineTopYPosition = leftCompartmentBounds.y;
        }

        // The line starts at the compartments' top on the minor axis and runs
        // for lineHeight pixels.
        
        Point p = t.t(new Point(verticalLineXPosition, verticalLineTopYPosition));
        // The point is transposed back first, so a vertical layout gets a horizontal line. It is
        // then converted from absolute to feedback-layer coordinates.
        feedback.translateToRelative(p);
        
        Point p1;
        p1 = t.t(new Point(verticalLineXPosition, verticalLineTopYPosition + lineHeight));
        feedback.translateToRelative(p1);
        
        feedback.setPoint(p, 0);
        feedback.setPoint(p1, 1);
    }
	
    private Point getLocationFromRequest(Request aRequest)
    {
    	DropRequest request = (DropRequest)aRequest;
    	return request.getLocation();
    }
    
    
	private Rectangle getAbsoluteBounds(GraphicalEditPart aPart)
	{
	    Rectangle  rect;
	    // The bounds are copied so that translating them does not move the figure's own bounds.
	    rect = aPart.getFigure().getBounds().getCopy();
	    aPart.getFigure().translateToAbsolute(rect);
	    return rect;
	}
}
