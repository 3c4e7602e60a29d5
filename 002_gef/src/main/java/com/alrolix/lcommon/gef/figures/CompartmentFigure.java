package com.alrolix.lcommon.gef.figures;

import org.eclipse.draw2d.AbstractBorder;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Insets;

/**
 * A figure that lays out its children in one row or column with a ToolbarLayout. It can optionally
 * draw a one-pixel separator line as its border.
 */
public class CompartmentFigure extends Figure
{
	/** The default spacing */
    public static final int  DEFAULT_SPACING = 2;
    
    /** The layout manager of the compartment */
    private ToolbarLayout    myLayout;
    
    /** True if this compartment is horizontal. Otherwise false */
    private boolean          myIsHorizontal;
    
    /** True if this compartment has a border. Otherwise false */
    private boolean          myHasBorder;

    
    /** 
     * Default constructor. Creates a vertical compartment without a border and a spacing of 2.
     */
    public CompartmentFigure()
    {
        initialize(PositionConstants.VERTICAL, false, DEFAULT_SPACING);
    }

    
    /**
     * Creates a compartment with the specified orientation without a border and a spacing of 2.
     * @param aDirection the orientation of this compartment.  Valid values are
     * {@link PositionConstants#HORIZONTAL} for a horizontal layout and
     * {@link PositionConstants#VERTICAL} for a vertical layout.
     */
    public CompartmentFigure(int aDirection)
    {
        initialize(aDirection, false, DEFAULT_SPACING);
    }

    
    /**
     * Creates a compartment with the specified orientation, border and spacing.
     * @param aDirection the orientation of this compartment.  Valid values are
     * {@link PositionConstants#HORIZONTAL} for a horizontal layout and
     * {@link PositionConstants#VERTICAL} for a vertical layout.
     * @param borderIsEnabled true if this compartment has a border
     * @param spacing the space between items
     */
    public CompartmentFigure(int aDirection, boolean borderIsEnabled, int spacing )
    {
        initialize(aDirection, borderIsEnabled, spacing) ;
    } 
    

    /**
     * Overrides the minor alignment that initialize chose from the orientation.
     */
    public void setAlignment( int alignment )
    {
        myLayout.setMinorAlignment(alignment) ;
    }
    

    public void setSpacing( int spacing )
    {
        myLayout.setSpacing(spacing);
    } 

    
    private void initialize(int orientation, boolean hasBorder, int spacing)
    {
        // Any orientation other than HORIZONTAL, including an invalid value, gives a vertical
        // layout.
        myIsHorizontal = orientation == PositionConstants.HORIZONTAL;
        myHasBorder = hasBorder;
        
        // Vertical compartments left-align their children and horizontal ones center them on the
        // minor axis.
        int alignment = ToolbarLayout.ALIGN_TOPLEFT;
        if( orientation == PositionConstants.HORIZONTAL )
        {
        	alignment = ToolbarLayout.ALIGN_CENTER;
        }

        myLayout = new ToolbarLayout( myIsHorizontal );
        myLayout.setMinorAlignment(alignment);
        // Children keep their preferred size on the minor axis instead of stretching to fill it.
        myLayout.setStretchMinorAxis(false);
        myLayout.setSpacing(spacing);

        setLayoutManager(myLayout);
        
        // The border is fixed at construction; no method adds or removes it later.
        if( myHasBorder )
        { 
            setBorder(new CompartmentFigureBorder());
        }
    }


    public class CompartmentFigureBorder extends AbstractBorder
    {
        public Insets getInsets(IFigure figure)
        {
            // One pixel of inset at the top and none elsewhere, for either orientation.
            return new Insets(1, 0, 0, 0);
        }


        public void paint(IFigure figure, Graphics graphics, Insets insets)
        {
            // getPaintRectangle fills the inherited tempRect. Java evaluates arguments left to
            // right, so tempRect is read only after it has been set.
            if( myIsHorizontal )
            {
                // vertical line
                graphics.drawLine(getPaintRectangle(figure, insets).getTopLeft(), tempRect.getBottomLeft());
            }
            else
            {            
                graphics.drawLine(getPaintRectangle(figure, insets).getTopLeft(), tempRect.getTopRight());
            }
        }
    }
}
