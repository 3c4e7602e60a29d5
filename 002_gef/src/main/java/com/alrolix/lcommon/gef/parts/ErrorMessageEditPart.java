/*
 * Edit part with no editing behaviour that shows a message: it keeps the message and status, and
 * its figure is a vertical, opaque compartment holding an ErrorMessageFigure.
 */
package com.alrolix.lcommon.gef.parts;

import com.alrolix.lcommon.gef.figures.CompartmentFigure;
import com.alrolix.lcommon.gef.figures.ErrorMessageFigure;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public final class ErrorMessageEditPart extends AbstractGraphicalEditPart 

{
	private String myMessage;
	private IStatus myStatus;
	
	public ErrorMessageEditPart( String aMessage, IStatus aStatus )
	{
		// A null message is rejected here because createFigure passes it on to the figure's text;
		// a null status is accepted.
		if( aMessage == null )
		{
			throw new IllegalArgumentException();
		}
		
		myMessage = aMessage;
		myStatus = aStatus;
	}
	
	/**
	 * No edit policies are installed.
	 */
	protected void createEditPolicies() {
	}

	protected IFigure createFigure() 
	{
		CompartmentFigure border = new CompartmentFigure();
		border.setBackgroundColor(ColorConstants.button);
		border.setOpaque(true);
		// Both the wrapper and the panel carry a 200 by 100 maximum size.
		border.setMaximumSize(new Dimension(200,100));
		
		ErrorMessageFigure messagePanel = new ErrorMessageFigure( myMessage, myStatus );
		messagePanel.setMaximumSize(new Dimension(200,100));
		border.add(messagePanel);
		
		return border;
	}

}
