/*
 * Holds a named basic type and its subtypes, which are either pushed in through loadSubTypes or
 * fetched from the plugin's object factory on first request, and in both cases kept sorted in
 * mySubTypes.
 */
package com.alrolix.wizardsfamiliar.dataaccess.setspecification.internal;

import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IBasicType;

import java.util.Arrays;

import org.eclipse.core.runtime.CoreException;

/*
 * IBasicType implementation.
 */
public class BasicType implements IBasicType {
	String myName = null;
	String[] mySubTypes = null;
	
	public BasicType (String name) {
		myName = name;
	}
	
	/**
	 * Equal when the names match exactly, case included, or when both are null; the other side may
	 * be any IBasicType.
	 */
	public boolean equals (Object obj) {
		if (obj == this) { return true; }
		if (!(obj instanceof IBasicType)) { return false; }
		IBasicType type = (IBasicType)obj;
		if (myName == null && type.getName() == null) { return true; }
		if (myName == null) { return false; }
		if (myName.compareTo(type.getName()) == 0) { return true; }
		return false;
	}
	
	public int hashCode () {
		int result = 3;
		// Starts from 3 * 67 = 201 and adds the name's hash.
		result = 67 * result + myName.hashCode();
		return result;
	}

	// ******************
	// *   Properties   *
	// ******************
	public String[] getAvailableSubTypes() {
		if (mySubTypes == null) { 
			// A failed fetch leaves the field null, so the next call tries again.
			mySubTypes = retrieveSubTypes();
		}
		return mySubTypes;
	}

	public String getName() { return myName; }
	
	// ******************
	// *   Data Load    *
	// ******************
    public void loadSubTypes (String[] subTypes) {
		if (subTypes == null) { return; }

		// Store the sorted values
		Arrays.sort(subTypes);
		// The caller's array itself is sorted in place and cached, not a copy.
		mySubTypes = subTypes;
	}
	
	private String[] retrieveSubTypes () {
		String[] subTypes = null;
		try {
			subTypes = DataAccessPlugin.getInstance().getObjectFactory().getAvailableSubTypes(this);
			Arrays.sort(subTypes);
		} catch (CoreException cex) {
			// Put the exception in the error log
			DataAccessPlugin.getInstance().getLog().log(cex.getStatus());
			cex.printStackTrace();
		}
		return subTypes;
	}
}// end class BasicType
