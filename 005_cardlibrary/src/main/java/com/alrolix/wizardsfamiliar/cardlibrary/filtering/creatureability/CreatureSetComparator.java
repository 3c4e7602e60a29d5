/*
 * Orders creature sets alphabetically by name with nulls first; CreatureChoiceViewer uses it to
 * sort the sets shown in its combo.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.filtering.creatureability;

import java.util.Comparator;

public class CreatureSetComparator implements Comparator<CreatureSet> {
	public int compare (CreatureSet set1, CreatureSet set2) {
		if (set1 == null && set2 == null)
			return 0;
		else if (set1 == null)
			return -1;
		else if (set2 == null)
			return 1;
		else 
			return set1.getName().compareTo(set2.getName());
	}
		
}
