/*
 * Stores a card's versions twice: as a full list in input order and as a map from each edition to
 * the versions printed in it. Both are filled once, in the constructor. Lookups by edition read
 * the map, and equality compares the full lists by membership.
 */
package com.alrolix.wizardsfamiliar.dataaccess.setspecification.internal;

import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICardVersion;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICardVersionList;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IEdition;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

/*
 *  ICardVersionList implementation.
 */
public class CardVersions implements ICardVersionList {
	// List is always hashed by Edition before any call
	private HashMap<IEdition,Vector<ICardVersion>> myVersionsByEditionMap 
		= new HashMap<IEdition,Vector<ICardVersion>>();
	// Full list of CardVersions
	private Vector<ICardVersion> myVersionsList;
	
	/**
	 * Each version is appended to its edition's list, and the list is created on that edition's
	 * first occurrence, so versions within an edition keep their input order. With Edition keys,
	 * two edition objects with the same ID share one list.
	 */
	public CardVersions (Vector<CardVersion> versions) {
		for (CardVersion currVersion : versions) {
			IEdition currEdition = currVersion.getEdition();
			
			if (myVersionsByEditionMap.containsKey(currEdition)) {
				Vector<ICardVersion> currVersionList = myVersionsByEditionMap.get(currEdition);
				currVersionList.add(currVersion);
			} else {
				Vector<ICardVersion> newVersionList = new Vector<ICardVersion>();
				newVersionList.add(currVersion);
				myVersionsByEditionMap.put(currEdition, newVersionList);
			}
		}
		
		myVersionsList = new Vector<ICardVersion>();
		myVersionsList.addAll( versions );
	}

	// *************
	// *  Utils  *
	// *************
	public boolean equals (Object obj) {
		if (obj == this) { return true; }
		if (!(obj instanceof ICardVersionList)) { return false; }
		
		// Compare lists
		ICardVersion[] objVersions 
			= ((ICardVersionList)obj).getAllVersions();
		// Lists of different lengths differ. Otherwise each of the other list's versions must be
		// found here by the ID-based equals, so order does not matter: [A, B] equals [B, A].
		if (objVersions.length != myVersionsList.size()) { return false; }
		for (int i = 0; i < objVersions.length; ++i) {
			if (!myVersionsList.contains( objVersions[i] ) ) { return false; }
		}
		return true;
	}
	
	public int hashCode () {
		// Null entries are skipped. IDs 1 and 2 give 63 + 1 + 2 = 66, in either order.
		int result = 63;
		for (ICardVersion currVersion : myVersionsList) {
			if (currVersion == null) { continue; }
			result = result + currVersion.getID();
		}
		return result;
	}

	// ************************************
	// * ICardVersionList methods/properties   *
	// ************************************
	public IEdition[] getAllEditions() {
		Set<IEdition> allIEditions = myVersionsByEditionMap.keySet();
		if (allIEditions == null) { return null; }
		// Edition order follows the HashMap and is unspecified.
		return allIEditions.toArray( new IEdition[allIEditions.size()] );
	}
	
	public ICardVersion[] getAllVersions() {
		ICardVersion[] result 
			= new ICardVersion[myVersionsList.size()];
		return myVersionsList.toArray(result);
	}
	
	public ICardVersion[] getVersionsFor(IEdition iEdition) {
		// Returns null for a null edition, or for one with no versions here, rather than an empty
		// array.
		if (iEdition == null) { return null; }
		Vector<ICardVersion> allVersionsInEdition 
			= myVersionsByEditionMap.get(iEdition);
		if (allVersionsInEdition == null) { return null; }
		return allVersionsInEdition.toArray(
			new ICardVersion[ allVersionsInEdition.size() ]
		);
	}
}// end class CardVersions
