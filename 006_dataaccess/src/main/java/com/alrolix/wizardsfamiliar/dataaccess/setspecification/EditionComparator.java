/*
 * Orders editions by release date or by name, in either direction, as chosen by the Sort given to
 * the constructor. Dates use Date.compareTo and names use String.compareTo.
 */
package com.alrolix.wizardsfamiliar.dataaccess.setspecification;

import java.util.Comparator;

public class EditionComparator implements Comparator<IEdition>
{
	private Sort mySortDirection;
	
	public EditionComparator(Sort sortDirection)
	{
		super();
		mySortDirection = sortDirection;
	}

	public int compare(IEdition o1, IEdition o2)
	{
		// Starts as newest-first date order, but each of the four Sort constants is handled below
		// and replaces this value.
		int result = o2.getReleaseDate().compareTo(o1.getReleaseDate());
		
		switch (mySortDirection)
		{
			case DATE_ASCENDING:
				result = o1.getReleaseDate().compareTo(o2.getReleaseDate());
				break;
				
			case DATE_DESCENDING:
				result = o2.getReleaseDate().compareTo(o1.getReleaseDate());
				break;
				
			case NAME_ASCENDING:
				result = o1.getName().compareTo(o2.getName());
				break;
				
			case NAME_DESCENDING:
				result = o2.getName().compareTo(o1.getName());
				break;
		}
		
		return result;
	}
	
	public enum Sort
	{ DATE_DESCENDING, DATE_ASCENDING, NAME_DESCENDING, NAME_ASCENDING }
}
