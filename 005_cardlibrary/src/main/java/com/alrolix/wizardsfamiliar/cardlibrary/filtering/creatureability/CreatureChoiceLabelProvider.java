/*
 * Produces display text for creature set choices. A TreeNode is unwrapped to its value first. A
 * CreatureSet then shows its name, a String itself and a Pair its right side, while any other
 * object uses toString.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.filtering.creatureability;

import com.alrolix.lcommon.util.Pair;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeNode;

public class CreatureChoiceLabelProvider extends LabelProvider{
	public String getText(Object element) {
	    Object elementParam = element;
	    // Tree viewers pass nodes rather than sets, hence the unwrap.
	    if (elementParam instanceof TreeNode){
            TreeNode treeNode = (TreeNode)element;
            elementParam = treeNode.getValue();
	    }
		if(elementParam instanceof CreatureSet){
			CreatureSet creature = (CreatureSet)elementParam;
			return creature.getName();
		}else if (elementParam instanceof String) {
			return (String)elementParam;
		}else if (elementParam instanceof Pair<?,?>) {
			Pair<?, ?> pair = (Pair<?,?>) elementParam;
			Object right = pair.right;
			if(right instanceof String){
				return (String)right;
			}
			return right.toString();
		}
		return elementParam.toString();
	}
}
