package com.alrolix.wizardsfamiliar.cardrulings.filtering;

import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRulingsProvider;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeNode;

public class RulingsCategoryLabelProvider
	extends LabelProvider
{

	public RulingsCategoryLabelProvider ()
	{
		super();
	}
	
	/**
	 * Retrieves the provider name when the <code><b>element</b></code> (or the value of a
	 * <code><b>TreeNode</b></code> element) is an <code><b>ICardRulingsProvider</b></code>, the
	 * <code><b>String</b></code> itself when it is a <code><b>String</b></code>, the category
	 * of a <code><b>Pair</b></code>, or <code><b>toString()</b></code> for all other types.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public String getText (Object element)
	{
		// A TreeNode is unwrapped one level first, so a node and its raw value get the same label.
		Object elementCopy = element;
		if (elementCopy instanceof TreeNode)
		{
			elementCopy = ((TreeNode)elementCopy).getValue();
		}
		
		if (elementCopy instanceof ICardRulingsProvider)
		{
			return ((ICardRulingsProvider)elementCopy).getName();
		}
		
		if (elementCopy instanceof String)
		{
			return (String)elementCopy;
		}
		
		// A Pair is labeled by its right side, the category, not by the provider on its left.
		if (elementCopy instanceof Pair)
		{
			Object elem = ((Pair)elementCopy).right;
			if (elem instanceof String)
			{
				return (String)elem;
			}
			else
			{
				return elem.toString();
			}
		}
		
		return elementCopy.toString();
		
	}

}
