/*
 * Lists the card attributes offered to the properties view. Each constant carries a localized
 * label, a category name and a description, all looked up through Messages when the enum is
 * initialised, plus a flag marking it advanced. CardPropertySource uses the constants themselves
 * as property IDs and builds one descriptor from each.
 */
package com.alrolix.wizardsfamiliar.dataaccess.setspecification.internal;

import com.alrolix.wizardsfamiliar.dataaccess.Messages;

/**
 * All Card Properties.
 * @note This is an internal convenience used by CardPropertySource.
 */
public enum CardProperties {
	// Properties   
	  NAME( Messages.getString("Property.Name")
		  , CardPropertyCategories.PLAY.getName()
		  , Messages.getString("Property.Name.Description")
		  , false 
		  )
	, COLOUR( Messages.getString("Property.Colour")
			, CardPropertyCategories.PLAY.getName()
			, Messages.getString("Property.Colour.Description")
			, false 
			)
	, TYPE( Messages.getString("Property.Type")
		  , CardPropertyCategories.PLAY.getName()
		  , Messages.getString("Property.Type.Description")
		  , false 
		  )
	, CASTINGCOST( Messages.getString("Property.CastingCost")
		         , CardPropertyCategories.PLAY.getName()
		         , Messages.getString("Property.CastingCost.Description")
		         , false 
		         )
	, CONVERTED_MANA_COST( Messages.getString("Property.ConvertedCost")
			             , CardPropertyCategories.PLAY.getName()
			             , Messages.getString("Property.ConvertedCost.Description")
			             , true 
			             )
	, COLOURS_IN_CASTING_COST( Messages.getString("Property.ColourCount")
			                 , CardPropertyCategories.PLAY.getName()
			                 , Messages.getString("Property.ColourCount.Description")
			                 , true 
			                 )
	, POWER( Messages.getString("Property.Power")
		   , CardPropertyCategories.PLAY.getName()
		   , Messages.getString("Property.Power.Description")
		   , false 
		   )
	, TOUGHNESS( Messages.getString("Property.Toughness")
			   , CardPropertyCategories.PLAY.getName()
			   , Messages.getString("Property.Toughness.Description")
			   , false 
			   )
	, RULES_TEXT( Messages.getString("Property.RulesText")
		        , CardPropertyCategories.PLAY.getName()
		        , Messages.getString("Property.RulesText.Description")
		        , false 
		        );
	
	
	// Member Data
	String myName;
	/**
	 * Holds the display name taken from CardPropertyCategories, not the category constant; all
	 * nine properties here use PLAY.
	 */
	String myCategory;
	String myDescription;
	/**
	 * True only for the converted mana cost and the colour count, which CardPropertySource limits
	 * to the expert view.
	 */
	boolean myIsAdvanced;
	
	// Object Creation
	CardProperties (  String name
					, String category
					, String description
					, boolean isAdvanced
				   ) {
		// Runs once per constant during enum initialisation, so the Messages lookups happen at
		// that point.
		myName = name;
		myCategory = category;
		myDescription = description;
		myIsAdvanced = isAdvanced;
	}

	// *************************
	// *   CardProperties Properties   *
	// *************************
	public String getName() { return myName; }
	 
	/**
	 * Returns the localized category name used to group the descriptor.
	 */
	public String getCategory() { return myCategory; }
	 
	/**
	 * Shown as the descriptor's description text.
	 */
	public String getDescription() { return myDescription; }
	
	/**
	 * Read by createDescriptorFromPropertyEnum to decide whether to set the expert filter flag.
	 */
	public boolean isAdvanced() { return myIsAdvanced; }
}// end CardProperties enum
