/*
 * Draws the insertion line shown while something is dragged over a host laid out as a flow. It
 * chooses the child the drop falls before or after, measures children in absolute coordinates, and
 * sets the two points of the line feedback in the gap beside that child. A Transposer lets the
 * same horizontal arithmetic serve vertical layouts. The class is abstract, so subclasses supply
 * the rest of the policy, including isHorizontal.
 */
package com.alrolix.lcommon.gef.policies;

import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.FlowLayoutEditPolicy;
import org.eclipse.gef.requests.DropRequest;

/**
 * Patched variant of {@link FlowLayoutEditPolicy} with its own layout target feedback.
 */
public abstract class FlowLayoutEditPolicyPatched 
extends FlowLayoutEditPolicy
{

	/**
     * @see org.eclipse.gef.editpolicies.FlowLayoutEditPolicy#showLayoutTargetFeedback(Request)
     */
    protected void showLayoutTargetFeedback(Request request) 
    {
        // With no children there is nothing to place the line against, so no feedback is drawn.
        if (getHost().getChildren().size() == 0) 
        	return;

        Polyline feedback = getLineFeedback();

        Rectangle bounds;
        int index = getFeedbackIndexFor(request);
        boolean before = false;
        Transposer t = new Transposer();

        // Transpose coordinates when the layout is vertical
        t.setEnabled(!isHorizontal());

        // An index of -1 means the drop lies past the last child, so the line goes after that
        // child.
        if (index == -1) 
        {
            index = getHost().getChildren().size() - 1;
            before = false;
            bounds = getAbsoluteBounds((GraphicalEditPart)getHost().getChildren().get(index));
            bounds = t.t(bounds);
        } 
        else 
        {
            bounds = getAbsoluteBounds((GraphicalEditPart)getHost().getChildren().get(index));
            bounds = t.t(bounds);
            // The cursor counts as before the child when it is at or left of the child's midpoint.
            // For example, a child at x=100 with width 40 and a cursor at x=115 gives 115 <= 120,
            // so before is true.
            before = t.t(getLocationFromRequest(request)).x <= bounds.x + bounds.width / 2;
            if (!before) 
            {
                // Past the midpoint, the line goes after the preceding child. The first child has
                // none, so the line falls back to before child 0.
                index--;
                if (index == -1) 
                {
                    before = true;
                    index = 0;
                }
                bounds = getAbsoluteBounds((GraphicalEditPart)getHost().getChildren().get(index));
                bounds = t.t(bounds);
            }
        }

        // Integer.MIN_VALUE is a sentinel meaning no offset has been chosen yet.
        int offset = Integer.MIN_VALUE;

        if (before) 
        {
            if (index > 0) {
                Rectangle bounds1, bounds2;

                bounds1 = t.t(getAbsoluteBounds((GraphicalEditPart) getHost().getChildren().get(index - 1)));

                bounds2 = bounds;
                // A gap between neighbours centers the line, so a left right edge of 50 and a
                // right x of 60 give 55. Touching children give right+1, and overlapping children
                // leave the sentinel.
                if (bounds1.right() < bounds2.x)
                    offset = bounds1.right() + (bounds2.x - bounds1.right()) / 2;
                else if (bounds1.right() == bounds2.x)
                    offset = bounds1.right() + 1;
            }
            if (offset == Integer.MIN_VALUE) 
            {
                Rectangle hostBounds = t.t(getAbsoluteBounds((GraphicalEditPart) getHost()));
                // The line sits 5 pixels before the child. If that falls outside the host, it
                // moves halfway between the host's edge and the child.
                offset = bounds.x - 5;
                if (offset < hostBounds.x) 
                {
                    offset = hostBounds.x + (bounds.x - hostBounds.x) / 2;
                }
            }
        } 
        else 
        {
            Rectangle hostBounds = t.t(getAbsoluteBounds((GraphicalEditPart) getHost()));

            int boundsRight = bounds.x + bounds.width;
            int hostRight = hostBounds.x + hostBounds.width;

            // For example, a child right edge of 190 with a host right edge of 192 gives 195 >
            // 192, so offset becomes 191.
            offset = boundsRight + 5;
            if (offset > hostRight) 
            {
                offset = boundsRight + (hostRight - boundsRight) / 2;
            }

        }

        // The line reaches 4 pixels past the child's top and bottom. It is transposed back, then
        // converted into the feedback's coordinates.
        Point p = t.t(new Point(offset, bounds.y - 4));
        feedback.translateToRelative(p);

        Point p1;
        p1 = t.t(new Point(offset, bounds.y + bounds.height + 4));
        feedback.translateToRelative(p1);

        feedback.setPoint(p, 0);
        feedback.setPoint(p1, 1);
    }

    
    private Point getLocationFromRequest(Request aRequest)
    {
    	// The cast requires a DropRequest. Any other request type throws ClassCastException.
    	DropRequest request = (DropRequest)aRequest;
    	return request.getLocation();
    }
    
    
	private Rectangle getAbsoluteBounds(GraphicalEditPart aPart)
	{
	    Rectangle  rect;
	    // getCopy keeps translateToAbsolute from changing the figure's own bounds rectangle.
	    rect = aPart.getFigure().getBounds().getCopy();
	    aPart.getFigure().translateToAbsolute(rect);
	    return rect;
	}
}
