/*
 * Turns ability choices into display text. A TreeNode is first unwrapped to its value. Then a
 * mechanic shows its name, a String shows itself and a Pair shows its right side, with any other
 * object falling back to toString.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.filtering.creatureability;

import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IMechanic;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeNode;

public class CreatureAbilityChoiceLabelProvider extends LabelProvider{

	public String getText(final Object pElement){
        Object elementParam = pElement;
        // Unwrapping first lets tree viewers reuse the same text rules as the flat combo list.
        if (elementParam instanceof TreeNode){
            TreeNode treeNode = (TreeNode)pElement;
            elementParam = treeNode.getValue();
        }
        if(elementParam instanceof IMechanic){
			IMechanic ability = (IMechanic) elementParam;
			return ability.getName();
		}else if (elementParam instanceof String) {
			return (String) elementParam;
		}else if (elementParam instanceof Pair<?,?>) {
			Pair<?,?> pair = (Pair<?,?>) elementParam;
			Object right = pair.right;
			if(right instanceof String){
				return (String)right;
			}
			return right.toString();
		}
		return elementParam.toString();
	}
}
