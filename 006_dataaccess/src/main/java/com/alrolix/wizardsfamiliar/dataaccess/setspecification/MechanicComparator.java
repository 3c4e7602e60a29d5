/*
 * Orders mechanics by name using case-sensitive String.compareTo. A null sorts before any non-null
 * mechanic, and two nulls compare equal.
 */
package com.alrolix.wizardsfamiliar.dataaccess.setspecification;

import java.util.Comparator;

public class MechanicComparator implements Comparator<IMechanic>
{
	public int compare(IMechanic o1, IMechanic o2)
	{
		if (o1 == null && o2 == null)
			return 0;
		if (o1 == null)
			return -1;
		if (o2 == null)
			return 1;
		return o1.getName().compareTo(o2.getName());
	}
}
