/*
 * Builds an opaque panel showing a message beside the workbench's shared image for the key
 * "IMG_OBJS_ERROR_TSK", with a 20-pixel margin around it.
 */
package com.alrolix.lcommon.gef.figures;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class ErrorMessageFigure extends Figure
{
    public ErrorMessageFigure( String aMessage, IStatus aStatus )
    {
        setLayoutManager( new ToolbarLayout() );
        setBorder( new MarginBorder(20) );
        setBackgroundColor( ColorConstants.menuBackground );
        setOpaque( true );

        // A horizontal CompartmentFigure centers its children on the minor axis, so the image and
        // text line up vertically, with 2 pixels between them and no border.
        CompartmentFigure horizontalLayout = new CompartmentFigure(PositionConstants.HORIZONTAL);
        add( horizontalLayout );

        // PlatformUI.getWorkbench throws IllegalStateException when no workbench is running, so
        // this figure can only be built inside a running workbench.
        IWorkbench workbench = PlatformUI.getWorkbench();
        ISharedImages sharedImages = workbench.getSharedImages();
        Image errorImage = sharedImages.getImage( "IMG_OBJS_ERROR_TSK" );
        ImageFigure statusImage = new ImageFigure( errorImage );
        horizontalLayout.add( statusImage );

        // The TextFlow inside a FlowPage lets a long message wrap to the available width instead
        // of staying on one line.
        FlowPage statusMessagePage = new FlowPage();
        horizontalLayout.add( statusMessagePage );

        TextFlow statusText = new TextFlow( aMessage );
        statusMessagePage.add( statusText );
    }
}
