/*
 * Gives labels for the type tree. A tree node is unwrapped to its value first; then a basic type
 * shows its name, a string shows itself, a Pair shows its right side (the sub type name), and
 * anything else shows its toString.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.filtering.type;

import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IBasicType;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeNode;

public class TypeChoiceLabelProvider extends LabelProvider {
	public String getText(Object element) {
		if(element instanceof TreeNode)
			element = ((TreeNode) element).getValue();
		
		if(element instanceof IBasicType) {
			return ((IBasicType) element).getName();
		}
		else if(element instanceof String) {
			return (String) element;
		}
		else if(element instanceof Pair) {
			Object subVal = ((Pair) element).right;
			if(subVal instanceof String)
				return (String) subVal;
			else
				return subVal.toString();
		}
		else
			return element.toString();
	}
}
