/*
 * Describes one edition by name, ID, short name, symbol description, type and release date, all
 * fixed at construction. Equality and hashing depend on the ID only, and it adapts only to
 * IEdition.
 */
package com.alrolix.wizardsfamiliar.dataaccess.setspecification.internal;

import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IEdition;

import java.util.Date;

import org.eclipse.core.runtime.IAdaptable;

/*
 * IEdition implementation.
 */
public class Edition implements IEdition, 
							   IAdaptable {
	// Core Properties
	private String myName;
	private int myID;
	private String myShortName;
	private String mySymbolDescription;
	private Type myType;
	
	// Attributes
	private Date myReleaseDate;
	
	// Object Creation
	public Edition (  String name
					, int id
					, String shortName
					, String symbolDescription
					, Type type
					, Date releaseDate
				  ) {
		myName = name;
		myID = id;
		myShortName = shortName;
		mySymbolDescription = symbolDescription;
		myType = type;
		// The Date reference is stored as given, not copied.
		myReleaseDate = releaseDate;
	}

	// Utilities
	public boolean equals (Object obj) {
		if (obj == this) { return true; }
		if (!(obj instanceof IEdition)) { return false; }
		IEdition edition = (IEdition)obj;
		// Names and the other fields are ignored; the other side may be any IEdition.
		if (myID == edition.getID()) { return true; }
		return false;
	}
	
	public int hashCode () {
		int result = 7;
		// 7 * 63 = 441 plus the ID, so ID 12 hashes to 453.
		result = 63 * result + myID;
		return result;
	}

	/**
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter (Class adapter) {
		if (adapter == IEdition.class) { return this; }
		// Every other adapter class gets null.
		return null;
	}
	
	// ******************
	// *   Properties   *
	// ******************
	public String getName() { return myName; }
	public int getID() { return myID; }
	public String getShortName() { return myShortName; }
	public String getSymbolDescription() { return mySymbolDescription; }
	public IEdition.Type getType() { return myType; }
	public Date getReleaseDate() { return myReleaseDate; }
}// end class Edition
