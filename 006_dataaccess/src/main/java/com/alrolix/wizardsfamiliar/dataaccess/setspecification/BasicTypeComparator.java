/*
 * Orders basic types by name using case-sensitive String.compareTo. A null type sorts before any
 * non-null one, and two nulls compare equal.
 */
package com.alrolix.wizardsfamiliar.dataaccess.setspecification;

import java.util.Comparator;

public class BasicTypeComparator implements Comparator<IBasicType>
{
	public int compare(IBasicType o1, IBasicType o2)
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
