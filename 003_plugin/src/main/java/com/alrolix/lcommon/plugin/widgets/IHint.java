package com.alrolix.lcommon.plugin.widgets;

import org.eclipse.swt.graphics.Image;

/**
 * Represents a potential common need of the user in this context.
 * For example if entering a file path and the user has entered
 * a relative path.  The hint should provide them with the
 * opportunity to quickly convert the relative path to an absolute one.
 */
public interface IHint
{
	/**
     *  Get the short label for the hint.
	 * @return
	 */
	public String getLabel();
	
	/**
	 * Get an icon of type org.eclipse.swt.graphics.Image or null.  If you create an
	 * icon in your IHint class, you are responsible for disposing of it. 
	 * 
	 * @return
	 */
	public Image getIcon();
	
	/**
	 * Perform the action.
	 */
	public void performHint();
	
	/**
	 * When the hint is being displayed and the user has clicked on the icon,
	 * the hint is being put in the context menu.  Select the part of the control
	 * that will be changed if the hint is applied.  In the relative path example
	 * this would be selecting the relative path to be replaced by the absolute
	 * path to mirror the action of clicking on the hint.
	 */
	public void highlightChange();
}
