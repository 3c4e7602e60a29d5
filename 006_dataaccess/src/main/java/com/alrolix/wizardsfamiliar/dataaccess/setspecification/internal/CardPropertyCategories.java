package com.alrolix.wizardsfamiliar.dataaccess.setspecification.internal;

import com.alrolix.wizardsfamiliar.dataaccess.Messages;

/**
 * All Card Property Categories.
 * @note This is an internal convenience used by the Card properties.
 */
public enum CardPropertyCategories {
	// Properties   
	  PLAY( Messages.getString("Property.Cat.Play") )
	, PRINT( Messages.getString("Property.Cat.Print") );
	
	
	// Member Data
	private String myDisplayName;
	
	// Object Creation
	CardPropertyCategories (  String displayName
						   ) {
		// The display name is resolved through Messages once, at enum load. CardProperties copies
		// this string as its category.
		myDisplayName = displayName;
	}

	// *************************
	// *   CardPropertyCategories Properties   *
	// *************************
	public String getName() { return myDisplayName; }
}// end CardPropertyCategories enum
