package com.alrolix.lcommon.plugin.widgets;

import java.util.AbstractList;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Input dialog that can be provided an icon display handler.
 */
public class IconInputDialog extends InputDialog
{
	/**
	 * Hint icon for the dialog.
	 */
	private HintLabel myIconLabel;
	
	/**
	 * @param parentShell The parent shell for the dialog.
	 * @param dialogTitle The title of the dialog.
	 * @param dialogMessage The message of the dialog.
	 * @param initialValue The initial value.
	 * @param validator The validator.
	 */
	public IconInputDialog(Shell parentShell, String dialogTitle, 
			String dialogMessage, String initialValue, IInputValidator validator)
	{
		super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
	}
	
	/**
	 * Set my icons hints.
	 * 
	 * @param theHints Hints or null.
	 * @param theToolTip The tool tip for the hint.
	 * @param theState The icon.
	 */
	public void setHints(AbstractList<IHint> theHints, String theToolTip, MessageLabelState theState)
	{
		// Before createDialogArea runs, or after the dialog closes, there is no icon label and the
		// call is ignored.
		if(null == myIconLabel || myIconLabel.isDisposed())
			return;

		myIconLabel.setHints(theHints, theToolTip, theState);
		updateOKButtonState();
	}
	
	/**
	 * Set the icon to be displayed.
	 * 
	 * @param theIcon The icon to display
	 */
	public void setIcon(MessageLabelState theIcon)
	{
		if(null == myIconLabel || myIconLabel.isDisposed())
			return;

		// Clears any hints and the tooltip; only the icon state changes.
		myIconLabel.setHints(null, null, theIcon);
		updateOKButtonState();
	}
	
	public void setErrorMessage(String theErrorMessage)
	{
		// Overridden so the OK button follows the icon state whenever the error text changes.
		super.setErrorMessage(theErrorMessage);
		updateOKButtonState();
	}
	
	/**
	 * Restore the OK button's default text.
	 */
	public void restoreOKMessage()
	{
		Button button = getButton(IDialogConstants.OK_ID);
		
		if(null == button || button.isDisposed())
			return;
		
		button.setText(IDialogConstants.OK_LABEL);
	}
	
	
	/**
	 * Change the OK button text.
	 * 
	 * @param theMessage The new displayed button text.
	 */
	public void changeOKMessage(String theMessage)
	{
		if(null == theMessage)
            return;
		
        Button button = getButton(IDialogConstants.OK_ID);
        
        if(null == button || button.isDisposed())
        	return;
        
        button.setText(theMessage);
	}
	
	
	/**
	 * Call when myIconLabel's state changes:
	 * - Enable the OK button if not in error
	 * - Disable the OK button if in error
	 */
	private void updateOKButtonState()
	{
		// The button is null until the button bar exists, and is disposed once the dialog closes.
		Button button = getButton(IDialogConstants.OK_ID);
		
		//Make sure we have a valid state right now.
		if(null == button || button.isDisposed())
			return;
				
		// Only the ERROR state disables OK. An error message shown with a non-ERROR icon leaves OK
		// enabled.
		button.setEnabled(myIconLabel.getState() != MessageLabelState.ERROR);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);
		
		IInputValidator validator = getValidator();
		if(validator instanceof IInputValidator2)
		{
			IInputValidator2 iValidator2 = (IInputValidator2)validator;
			// The validator is given the input field so the hints it creates can edit and
			// highlight it.
			iValidator2.setInputControl(getText());
		}
	
		// Make room for the hint icon beside the error message text, should
		// already be a GridLayout.
		GridLayout layout = (GridLayout) composite.getLayout();
		layout.numColumns = 2;
		layout.horizontalSpacing = 0;

		// The children are read before the icon is added, so the new HintLabel is not visited by
		// this loop.
		Control[] children = composite.getChildren();
		for(int i = 0; i < children.length; ++i)
		{
			Control control = children[i];
			// Every child except a Text that is not the input field spans both columns. The
			// remaining Text is the error message, and it shares its row with the icon.
			if(!(control instanceof Text) || control == getText())
			{
				((GridData)control.getLayoutData()).horizontalSpan = 2;
			}
			else
			{
				//This is our control, add our icon.
				myIconLabel = new HintLabel(composite, SWT.NONE);
				myIconLabel.setLayoutData(new GridData());
				// Moving the icon above the error text puts it first in the grid order, so it
				// appears in the left column of that row.
				myIconLabel.moveAbove(control);
			}
		}
	
		applyDialogFont(composite);
		composite.layout(true);
		return composite;
	}
			
	protected void validateInput()
	{
		String errorMessage = null;
		MessageLabelState newState = MessageLabelState.NORMAL;
		AbstractList<IHint> hints = null;
		IInputValidator validator = getValidator();
		
		if (validator != null)
		{
			errorMessage = validator.isValid(getText().getText());
			
			if(validator instanceof IInputValidator2)
			{
				IInputValidator2 iValidator2 = (IInputValidator2)validator;
				hints = iValidator2.getHints();
				newState = iValidator2.getIcon();
			}
			else if(errorMessage != null)
			{
				//Default to error.
				newState = MessageLabelState.ERROR;
			}
		}
		
		setErrorMessage(errorMessage);
		// setErrorMessage and setHints both update OK, and the state set here decides the final
		// result.
		setHints(hints, null, newState);
	}
}
