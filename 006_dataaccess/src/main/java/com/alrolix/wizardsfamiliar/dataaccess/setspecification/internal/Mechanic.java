/*
 * Describes a named mechanic that is matched either through a lookup column or through a text
 * search, depending on which constructor built it; the fields for the other mode stay null or
 * false.
 */
package com.alrolix.wizardsfamiliar.dataaccess.setspecification.internal;

import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IMechanic;

/*
 * IMechanic implementation.
 */
public class Mechanic implements IMechanic {
	// *** Core properties ***
	private String myName = null;
	
	// *** Lookup properties ***
	private String myLookupColumnName = null;
	
	// *** Text Search properties ***
	private String mySearchString = null;
	private boolean myShouldSearchLowercase = false;
	
	/**
	 * Leaves the search string null, so usesTextSearch is false for mechanics built this way.
	 */
	public Mechanic (  String name
					 , String lookupColumnName
				    ) {
		myName = name;
		myLookupColumnName = lookupColumnName;
	}
	
	/**
	 * Leaves the lookup column null, so usesLookup is false for mechanics built this way.
	 */
	public Mechanic (  String name
			 		 , String searchString
			 		 , boolean searchLowerCase
		    		) {
		myName = name;
		mySearchString = searchString;
		myShouldSearchLowercase = searchLowerCase;
	}
	
	public boolean equals (Object obj) {
		if (obj == this) { return true; }
		if (!(obj instanceof IMechanic)) { return false; }
		IMechanic mech = (IMechanic)obj;
		// Equality is by name only and case-sensitive, with two null names counting as equal.
		if (myName == null && mech.getName() == null) { return true; }
		if (myName == null) { return false; }
		if (myName.equals(mech.getName())) { return true; }
		return false;
	}
	
	public int hashCode () {
		int result = 5;
		// 5 * 29 = 145, plus the name's hash, or plus 0 when the name is null.
		result = 29 * result + (myName == null ? 0 : myName.hashCode());
		return result;
	}

	public String getName() { return myName; }

	public String getLookupColumnName() { return myLookupColumnName; }

	public String getSearchString() { return mySearchString; }
	public boolean shouldSearchLowercase() { return myShouldSearchLowercase; }
	
	public boolean usesLookup() {
		// An empty column name counts as no lookup, as does null.
		if (myLookupColumnName != null && myLookupColumnName.length() > 0) { return true; }
		return false;
	}
	
	public boolean usesTextSearch() {
		if (mySearchString != null && mySearchString.length() > 0) { return true; }
		return false;
	}
}// end class Mechanic
