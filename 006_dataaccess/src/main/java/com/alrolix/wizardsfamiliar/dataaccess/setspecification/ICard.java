package com.alrolix.wizardsfamiliar.dataaccess.setspecification;

import com.alrolix.wizardsfamiliar.dataaccess.Messages;

/**
 * Read-only description of a card; the printings of the card are reached through getVersions().
 */
public interface ICard
{
	 /* Commonly-used basic types */
	public static final String BASIC_TYPE_LAND              = "Land";              //$NON-NLS-1$
	public static final String BASIC_TYPE_CREATURE          = "Creature";          //$NON-NLS-1$
	/**
	 * Combined types are separate values, so an exact comparison against BASIC_TYPE_CREATURE does
	 * not match them.
	 */
	public static final String BASIC_TYPE_ARTIFACT_CREATURE = "Artifact Creature"; //$NON-NLS-1$
	public static final String BASIC_TYPE_ARTIFACT          = "Artifact";          //$NON-NLS-1$
	public static final String BASIC_TYPE_ENCHANTMENT       = "Enchantment";       //$NON-NLS-1$
	public static final String BASIC_TYPE_INSTANT           = "Instant";           //$NON-NLS-1$
	public static final String BASIC_TYPE_SORCERY           = "Sorcery";           //$NON-NLS-1$
	public static final String BASIC_TYPE_LAND_CREATURE     = "Land Creature";     //$NON-NLS-1$
	public static final String BASIC_TYPE_ENCHANTMENT_CREATURE = "Enchantment Creature"; //$NON-NLS-1$
	
	/**
	 * The colours a card can have, each with a display name and
	 * a single character short form.
	 */
	public enum Colour
	{
		/**
		 * Display names are looked up through Messages once, when the enum is first initialised,
		 * so a later locale change is not reflected. NONE's short form is a single space rather
		 * than empty, so every short form is one character.
		 */
		NONE (Messages.getString("ICard.Colour.Colourless"), " "),
		GOLD (Messages.getString("ICard.Colour.Multi"),  "M"),
		BLACK(Messages.getString("ICard.Colour.Black"),  "B"),
		BLUE (Messages.getString("ICard.Colour.Blue"),   "U"),
		GREEN(Messages.getString("ICard.Colour.Green"),  "G"),
		RED  (Messages.getString("ICard.Colour.Red"),    "R"),
		WHITE(Messages.getString("ICard.Colour.White"),  "W");
		
		private String myShortForm;
		private String myDisplayName;
		
		private Colour(String displayName, String shortForm)
		{
			myDisplayName = displayName;
			myShortForm = shortForm;
		}
		
		/**
		 * Short description of colour for humans.
		 * 
		 * @return Short description of colour for humans.
		 */
		public String getDisplayName()
		{
			return myDisplayName;
		}
		
		/**
		 * Single character code for the colour.
		 * 
		 * @return Single character code
		 */
		public String getShortForm()
		{
			return myShortForm;
		}
	}
	
	/**
	 * Columns a card table can display. Unlike ISetSpecification.SortColumn it includes
	 * RULES_TEXT, so not every column can be sorted through a set specification.
	 */
	public static enum DisplayColumns
	{
		NAME,
		COLOUR,
		TYPE,
		BASIC_TYPE,
		SUB_TYPE,
		LEGEND,
		CASTING_COST,
		CONVERTED_MANA_COST,
		COLOURS_IN_COST,
		POWER_TOUGHNESS,
		POWER,
		TOUGHTNESS,
		RULES_TEXT
	}

	/**
	 * Names are for display; compare cards by getID() when identity matters.
	 */
	public String getName();
	
	/** 
	 * The database ID of this card. Use this to make sure you 
	 * are talking about the same card when comparing cards from
	 * different sets, etc.
	 * 
	 * @return Database ID of card
	 */
	public int getID();
	
	/** 
	 * The colour of this card.
	 * 
	 * @return Card colour
	 */	
	public Colour getColour();
	
	public String getType();
	
	/** 
	 * The basic type of this card ('Creature', 'Land', 'Artifact', etc. 
	 * but not 'Ancient Brass Dragon', 'Gigantosaurus', 'Scrying Sheets', etc.)
	 * 
	 * @return The basic type of the card (see above)
	 */
	public IBasicType getBasicType();
	
	public String getSubType();
	
	public boolean isLegend();
	
	/** 
	 * The casting cost using Magic: The Gathering standard nomenclature. For example, 
	 * a card that costs two green and one any to cast will have getCastingCost == "{1}{G}{G}". 
	 * 
	 * @return Formatted casting cost string
	 */
	public String getCastingCost();
	
	/** 
	 * The casting cost in integer form. For example, 
	 * a card with a casting cost of {3}{G}{G} will have getConvertedManaCost == 5. 
	 * 
	 * @return The converted cost of the card
	 */
	public int getConvertedManaCost();
	
	public int getColoursInCastingCost();
	
	/** 
	 * The power and toughness of the card as text, for example "6/7".
	 * 
	 * @return The power and toughness string
	 */
	public String getPowerToughnessString();
	
	/** 
	 * The power of this creature ("2" in a 2/2, for example).
	 * 
	 * @return The power of the creature
	 */
	public Integer getPower();
	
	/** 
	 * The toughness of this creature ("2" in a 2/2, for example).
	 * 
	 * @return The toughness of the creature
	 */
	public Integer getToughness();
	
	/** 
	 * The text of the card that describes what it actually does; basically just the
	 * instructions for the card.
	 * 
	 * @return Full card text
	 */
	public String getRulesText();
	
	/**
	 * An interface to get the different versions of this card.
	 * 
	 * @return Interface to list of card versions for this card
	 */
	public ICardVersionList getVersions();
}
