/*
 * Compares card versions by artist name or by printed ordinal, ascending or descending, as chosen
 * by the Sort given to the constructor. Artists are compared with String.compareTo. Ordinals are
 * compared explicitly and always give -1, 0 or 1.
 */
package com.alrolix.wizardsfamiliar.dataaccess.setspecification;

import java.util.Comparator;

public class CardVersionComparator implements Comparator<ICardVersion>
{
	private CardVersionComparator.Sort mySortDirection;
	
	public CardVersionComparator(Sort sortDirection)
	{
		super();
		mySortDirection = sortDirection;
	}

	public int compare(ICardVersion o1, ICardVersion o2)
	{
		int result = 0;
		
		switch (mySortDirection)
		{
			case ARTIST_ASCENDING:
				result = o1.getArtist().compareTo(o2.getArtist());
				break;
				
			case ARTIST_DESCENDING:
				result = o2.getArtist().compareTo(o1.getArtist());
				break;
				
			case ORDINAL_ASCENDING:
				int o1Ord1 = o1.getOrdinal();
				int o2Ord1 = o2.getOrdinal();
				// Plain comparison, not subtraction. For example, ordinals 3 and 7 give -1 here.
				if (o1Ord1 == o2Ord1)
					result = 0;
				else if (o1Ord1 < o2Ord1)
					result = -1;
				else
					result = 1;				
				break;
				
			// The roles are swapped, so the larger ordinal gives -1 and comes first. Ordinals 3
			// and 7 give 1 here.
			case ORDINAL_DESCENDING:
				int o1Ord2 = o1.getOrdinal();
				int o2Ord2 = o2.getOrdinal();
				if (o1Ord2 == o2Ord2)
					result = 0;
				else if (o2Ord2 < o1Ord2)
					result = -1;
				else
					result = 1;
				break;
		}
		
		return result;
	}
	
	public enum Sort
	{ ORDINAL_ASCENDING, ORDINAL_DESCENDING, ARTIST_ASCENDING, ARTIST_DESCENDING }
}
