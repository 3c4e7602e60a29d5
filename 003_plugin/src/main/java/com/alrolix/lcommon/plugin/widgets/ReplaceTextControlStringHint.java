package com.alrolix.lcommon.plugin.widgets;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Text;

/**
 * Replace the contents of a text control with a replacement string.
 */
public class ReplaceTextControlStringHint implements IHint
{
	private String myReplaceString;
	
	private Text myText;
	
	public ReplaceTextControlStringHint(Text theText, String theReplaceString)
	{
		myReplaceString = theReplaceString;
		myText = theText;
	}
	
	/* (non-Javadoc)
	 * @see IHint#getIcon()
	 */
	public Image getIcon()
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see IHint#getLabel()
	 */
	public String getLabel()
	{
		return myReplaceString;
	}

	/* (non-Javadoc)
	 * @see IHint#performHint()
	 */
	public void performHint()
	{
		if(null == myText || myText.isDisposed())
			return;
		
		// Replaces the whole text, not just part of it, then selects all of the new text.
		myText.setText(myReplaceString);
		if(myReplaceString != null)
			myText.setSelection(0, myReplaceString.length());
	}

	/* (non-Javadoc)
	 * @see IHint#highlightChange()
	 */
	public void highlightChange()
	{
		if(null == myText || myText.isDisposed())
			return;
		
		// Selects the first characters of the current text, up to the replacement's length. This
		// covers the whole text only if the text has that length.
		if(myReplaceString != null)
			myText.setSelection(0, myReplaceString.length());
	}
}
