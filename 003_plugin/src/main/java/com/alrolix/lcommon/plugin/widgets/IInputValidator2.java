package com.alrolix.lcommon.plugin.widgets;

import java.util.AbstractList;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.widgets.Control;

/**
 * IconInputDialog calls getHints and getIcon after each isValid call. The icon state alone decides
 * whether OK is enabled.
 */
public interface IInputValidator2 extends IInputValidator
{
	/**
	 * @return null or a possibly empty list of hints.
	 */
	public AbstractList<IHint> getHints();

	/**
	 * Return the icon to be displayed.
	 * 
	 * @return One of the defined icons constants.
	 * 
	 * @see MessageLabel
	 */
	public MessageLabelState getIcon();
	
	/**
	 * Set the control being validated for use by IHint objects being
	 * given to the dialog.
	 * 
	 * @param theControl
	 */
	public void setInputControl(Control theControl);
}
