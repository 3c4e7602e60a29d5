/*
 * Customises an Eclipse property sheet so the play category is listed first and the print category
 * second, with all other categories after them. Entries in the play or print category stay in the
 * order given; entries in any other category are sorted by the base sorter.
 */
package com.alrolix.wizardsfamiliar.dataaccess.setspecification;

import com.alrolix.wizardsfamiliar.dataaccess.setspecification.internal.CardPropertyCategories;

import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.eclipse.ui.views.properties.PropertySheetSorter;

public class CardPropertySheetSorter extends PropertySheetSorter
{
	/**
	 * These prefixes are added to the play and print names only during compareCategories. They
	 * differ only in their last letter, so play always ranks ahead of print.
	 */
	private final static String SORT_AS_FIRST = "aaaaaa";  //$NON-NLS-1$
	private final static String SORT_AS_SECOND = "aaaaab"; //$NON-NLS-1$
	
	@Override
	public void sort(IPropertySheetEntry[] entries)
	{
		// An empty array has no first entry whose category could be read.
		if (entries.length == 0)
			return;
		
		// Entries of the play and print categories keep their given order
		String category = entries[0].getCategory();
		// Only the first entry's category is checked, and the result decides for the whole array.
		if (!(category.compareToIgnoreCase(CardPropertyCategories.PLAY.getName()) == 0 ||
				category.compareToIgnoreCase(CardPropertyCategories.PRINT.getName()) == 0))
			super.sort(entries);
	}
	
	@Override
	public int compareCategories(String categoryA, String categoryB)
	{
		// Names are matched ignoring case. The prefixed name exists only inside this comparison
		// and is never shown.
		if (categoryA.compareToIgnoreCase(CardPropertyCategories.PLAY.getName()) == 0)
			categoryA = SORT_AS_FIRST  + categoryA;
		else if (categoryA.compareToIgnoreCase(CardPropertyCategories.PRINT.getName()) == 0)
			categoryA = SORT_AS_SECOND + categoryA;
		if (categoryB.compareToIgnoreCase(CardPropertyCategories.PLAY.getName()) == 0)
			categoryB = SORT_AS_FIRST  + categoryB;
		else if (categoryB.compareToIgnoreCase(CardPropertyCategories.PRINT.getName()) == 0)
			categoryB = SORT_AS_SECOND + categoryB;
		
		return super.compareCategories(categoryA, categoryB);
	}
}
