/*
 * Replaces one occurrence of a find string in a combo's text, found at or after a stored start
 * index, and previews that change by selecting the span. Both performHint and highlightChange
 * search the combo's current text each time they run, so they act on whatever the combo holds at
 * that moment.
 */
package com.alrolix.lcommon.plugin.widgets;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;

/**
 * Replace a substring in a combo control with a replacement string.
 */
public class ReplaceComboSubStringHint implements IHint
{
	private String myFindString;
	private String myReplaceString;
	private int myFindStartIndex;
	
	private Combo myCombo;
	
	public ReplaceComboSubStringHint(Combo theCombo, String theFindString, int startIndex, String theReplaceString)
	{
		myFindString = theFindString;
		myFindStartIndex = startIndex;
		myReplaceString = theReplaceString;
		myCombo = theCombo;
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
		if(null == myCombo || myCombo.isDisposed())
			return;
		
		String curText = myCombo.getText();
		// Matches that begin before the stored start index are skipped.
		int findIndex = curText.indexOf(myFindString, myFindStartIndex);
		
		if(findIndex == -1)
			return;
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(curText.substring(0, findIndex));
		buffer.append(myReplaceString);
		// Example: text "a/b/c", find "b", start 0, replace "X" gives findIndex 2, so prefix "a/"
		// plus "X" plus suffix "/c" makes "a/X/c".
		buffer.append(curText.substring(findIndex + myFindString.length(), curText.length()));
		String newText = buffer.toString();
		myCombo.setText(newText);
		// Puts the caret at the end of the text with nothing selected.
		myCombo.setSelection(new Point(newText.length(), newText.length()));
	}

	/* (non-Javadoc)
	 * @see IHint#highlightChange()
	 */
	public void highlightChange()
	{
		if(null == myCombo || myCombo.isDisposed())
			return;
		
		String curText = myCombo.getText();
		int findIndex = curText.indexOf(myFindString, myFindStartIndex);
		
		if(findIndex == -1)
			return;
		
		// Selects exactly the span performHint would replace, which is (2, 3) in the example
		// above.
		myCombo.setSelection(new Point(findIndex, findIndex + myFindString.length()));
	}
}
