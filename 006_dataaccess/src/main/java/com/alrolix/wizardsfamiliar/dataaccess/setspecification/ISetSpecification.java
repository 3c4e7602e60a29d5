package com.alrolix.wizardsfamiliar.dataaccess.setspecification;

import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.dataaccess.Messages;

import java.util.AbstractCollection;
import java.util.AbstractList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IMemento;

/** 
 * This is the basic definition for what a set specification should
 * do. Filling out what kind of cards you want to see in this 
 * list is done here. The settings can be saved to and loaded from
 * a memento.
 */
public interface ISetSpecification
{
	/**
	 * Columns a set specification can sort on. Unlike ICard.DisplayColumns there is no RULES_TEXT
	 * entry, and converted cost is named CONVERTED_CASTING_COST rather than CONVERTED_MANA_COST,
	 * so the two enums cannot be mapped by name.
	 */
	public static enum SortColumn
	{
		NAME, COLOUR, TYPE, BASIC_TYPE, SUB_TYPE, LEGEND, CASTING_COST, CONVERTED_CASTING_COST, 
		COLOURS_IN_CASTING_COST, POWER_TOUGHNESS, POWER, TOUGHNESS
	}

	/**
	 * Fetched through Messages when the interface is first initialised, so the text is localised
	 * once and does not follow later locale changes.
	 */
	public static final String NO_SUB_TYPE = Messages.getString("ISetSpecification.NoSubTypeName"); //$NON-NLS-1$
	/**
	 * Bounds for power and toughness ranges. The range setters are documented as inclusive, so the
	 * full span from 0 to 20 covers 21 values. Power and toughness share the same limits but have
	 * separate constants, so each can be changed on its own.
	 */
	public static final int MAX_POWER      = 20;
	public static final int MIN_POWER      = 0;
	public static final int MAX_TOUGHNESS  = 20;
	public static final int MIN_TOUGHNESS  = 0;

	/**
	 * Mechanic names are plain constants and do not go through Messages, so they are the same in
	 * every locale. Case varies between them, e.g. "First strike" against "Split Second", so match
	 * them exactly as written.
	 */
	public static final String MECHANIC_DEFENDER           = "Defender"; //$NON-NLS-1$
	public static final String MECHANIC_FEAR               = "Fear"; //$NON-NLS-1$
	public static final String MECHANIC_FIRST_STRIKE       = "First strike"; //$NON-NLS-1$
	public static final String MECHANIC_FLYING             = "Flying"; //$NON-NLS-1$
	public static final String MECHANIC_HASTE              = "Haste"; //$NON-NLS-1$
	public static final String MECHANIC_PLAINSWALK         = "Plainswalk"; //$NON-NLS-1$
	public static final String MECHANIC_ISLANDWALK         = "Islandwalk"; //$NON-NLS-1$
	public static final String MECHANIC_SWAMPWALK          = "Swampwalk"; //$NON-NLS-1$
	public static final String MECHANIC_MOUNTAINWALK       = "Mountainwalk"; //$NON-NLS-1$
	public static final String MECHANIC_FORESTWALK         = "Forestwalk"; //$NON-NLS-1$
	public static final String MECHANIC_PROTECTION         = "Protection"; //$NON-NLS-1$
	public static final String MECHANIC_REGENERATION       = "Regeneration"; //$NON-NLS-1$
	public static final String MECHANIC_TRAMPLE            = "Trample"; //$NON-NLS-1$
	public static final String MECHANIC_VIGILANCE          = "Vigilance"; //$NON-NLS-1$
	public static final String MECHANIC_DOUBLE_STRIKE      = "Double strike"; //$NON-NLS-1$
	public static final String MECHANIC_BUSHIDO            = "Bushido"; //$NON-NLS-1$
	public static final String MECHANIC_NINJUTSU           = "Ninjutsu"; //$NON-NLS-1$
	public static final String MECHANIC_OFFERING           = "Offering"; //$NON-NLS-1$
	public static final String MECHANIC_FLANKING           = "Flanking"; //$NON-NLS-1$
	public static final String MECHANIC_RAMPAGE            = "Rampage"; //$NON-NLS-1$
	public static final String MECHANIC_BANDING            = "Banding"; //$NON-NLS-1$
	public static final String MECHANIC_SHADOW             = "Shadow"; //$NON-NLS-1$
	public static final String MECHANIC_HORSEMANSHIP       = "Horsemanship"; //$NON-NLS-1$
	public static final String MECHANIC_AMPLIFY            = "Amplify"; //$NON-NLS-1$
	public static final String MECHANIC_PROVOKE            = "Provoke"; //$NON-NLS-1$
	public static final String MECHANIC_MODULAR            = "Modular"; //$NON-NLS-1$
	public static final String MECHANIC_SOULSHIFT          = "Soulshift"; //$NON-NLS-1$
	public static final String MECHANIC_BLOODTHRIST        = "Bloodthirst"; //$NON-NLS-1$
	public static final String MECHANIC_GRAFT              = "Graft"; //$NON-NLS-1$
	public static final String MECHANIC_PUMPABLE_DEFENSE   = "Pumpable Defense"; //$NON-NLS-1$
	public static final String MECHANIC_PUMPABLE_OFFENCE   = "Pumpable Offence"; //$NON-NLS-1$
	public static final String MECHANIC_CUMULATIVE_UPKEEP  = "Cumulative Upkeep"; //$NON-NLS-1$
	public static final String MECHANIC_PHASING            = "Phasing"; //$NON-NLS-1$
	public static final String MECHANIC_BUYBACK            = "Buyback"; //$NON-NLS-1$
	public static final String MECHANIC_CYCLING            = "Cycling"; //$NON-NLS-1$
	public static final String MECHANIC_ECHO               = "Echo"; //$NON-NLS-1$
	public static final String MECHANIC_FADING             = "Fading"; //$NON-NLS-1$
	public static final String MECHANIC_KICKER             = "Kicker"; //$NON-NLS-1$
	public static final String MECHANIC_FLASHBACK          = "Flashback"; //$NON-NLS-1$
	public static final String MECHANIC_MADNESS            = "Madness"; //$NON-NLS-1$
	public static final String MECHANIC_MORPH              = "Morph"; //$NON-NLS-1$
	public static final String MECHANIC_STORM              = "Storm"; //$NON-NLS-1$
	public static final String MECHANIC_AFFINITY           = "Affinity"; //$NON-NLS-1$
	public static final String MECHANIC_ENTWINE            = "Entwine"; //$NON-NLS-1$
	public static final String MECHANIC_SCRY               = "Scry"; //$NON-NLS-1$
	public static final String MECHANIC_SUNBURST           = "Sunburst"; //$NON-NLS-1$
	public static final String MECHANIC_SPLICE             = "Splice"; //$NON-NLS-1$
	public static final String MECHANIC_CONVOKE            = "Convoke"; //$NON-NLS-1$
	public static final String MECHANIC_DREDGE             = "Dredge"; //$NON-NLS-1$
	public static final String MECHANIC_TRANSMUTE          = "Transmute"; //$NON-NLS-1$
	public static final String MECHANIC_HAUNT              = "Haunt"; //$NON-NLS-1$
	public static final String MECHANIC_REPLICATE          = "Replicate"; //$NON-NLS-1$
	public static final String MECHANIC_RECOVER            = "Recover"; //$NON-NLS-1$
	public static final String MECHANIC_FLASH              = "Flash"; //$NON-NLS-1$
	public static final String MECHANIC_SPLIT_SECOND       = "Split Second"; //$NON-NLS-1$
	public static final String MECHANIC_SUSPEND            = "Suspend"; //$NON-NLS-1$
	public static final String MECHANIC_IMPRINT            = "Imprint"; //$NON-NLS-1$
	public static final String MECHANIC_EPIC               = "Epic"; //$NON-NLS-1$
	public static final String MECHANIC_SUBSTANCE          = "Substance"; //$NON-NLS-1$
	public static final String MECHANIC_FORECAST           = "Forecast"; //$NON-NLS-1$
	public static final String MECHANIC_CANTRIP            = "Cantrip"; //$NON-NLS-1$

	/**
	 * Bit flags for setTextSearchFieldFlags, combined with bitwise OR. NAME 1, RULE 2 and TYPE 4
	 * give ALL = 1 | 2 | 4 = 7, and NONE is 0. Test one field with (flags & FULLTEXTSEARCH_RULE)
	 * != 0. A new field needs the next power of two, 8, and ALL would then become 15.
	 */
	public static final int FULLTEXTSEARCH_NONE            = 0;
	public static final int FULLTEXTSEARCH_NAME            = 1;
	public static final int FULLTEXTSEARCH_RULE            = 2;
	public static final int FULLTEXTSEARCH_TYPE            = 4;
	public static final int FULLTEXTSEARCH_ALL             = 7;

	/**
	 * Memento element name for a set specification.
	 */
	public static final String ELEMENT_SETSPECIFICATION    = "setspecification"; //$NON-NLS-1$


	/** 
	 * Copies all of the settings to a new instance of ISetSpecification.
	 * 
	 * @return New instance of ISetSpecification with all the settings
	 * 			of this object.
	 * @throws CoreException
	 */
	public abstract ISetSpecification makeCopy() throws CoreException;

	/**
	 * Set name of this set specification.
	 *
	 * @param newName New name for this set specification
	 */
	public abstract void setName(String newName);

	public abstract String getName();

	/**
	 * Declares CoreException, so comparing two definitions can fail where comparing names cannot.
	 */
	public abstract boolean equalSetDefinition(ISetSpecification compareList) throws CoreException;
	
	public abstract void clearAll() throws CoreException;

	public abstract void clearSort();

	public abstract boolean addSortBy(SortColumn sortColumn, boolean ascending);

	/**
	 * The Boolean in each pair is the ascending flag, matching the addSortBy parameter. getSorting
	 * returns the same pair type, so its result can be passed back here.
	 */
	public abstract boolean addSorts(
			AbstractCollection<Pair<SortColumn, Boolean>> orderedPairsNameColumn);

	public abstract AbstractCollection<Pair<SortColumn, Boolean>> getSorting();

	/**
	 * Editions can be restricted directly or through includeEditionsFrom;
	 * areEditionsFromTournament tells which one applies.
	 */
	public abstract void clearEditions();
	
	public abstract void includeAllEditions();

	/**
	 * Add edition to list of editions to include in this set (all editions not in 
	 * this list will be excluded).
	 * 
	 * @return boolean -- true if successful
	 */
	public abstract boolean includeEdition(IEdition e);

	/**
	 * Add list of editions to include in this set.
	 *
	 * @param editions Editions to include with this card list
	 * @return boolean -- true if successful
	 */
	public abstract boolean includeEditions(AbstractCollection<IEdition> editions);

	/** 
	 * Sets the list of editions to include to those from the given tournament type.
	 * 
	 * @param tournamentType TournamentType to use to restrict the edition
	 * @return True if successful.
	 */
	public abstract boolean includeEditionsFrom(ITournamentType tournamentType);

	/**
	 * Get list of editions included in this set.
	 * 
	 * @return list of editions
	 */
	public abstract AbstractList<IEdition> getEditions() throws CoreException;

	/** 
	 * Returns true if the current restriction of editions is because of a tournament
	 * type.
	 * 
	 * @return TRUE if the edition list is from a tournament type
	 */
	public abstract boolean areEditionsFromTournament();

	/** 
	 * If the editions in this card list are specified by a tournament 
	 * type (set using {@link #includeEditionsFrom(ITournamentType)}), get
	 * that here.
	 * 
	 * @return Tournament type used to determine the editions in this set
	 */
	public abstract ITournamentType getTournamentType();

	/**
	 * Colour methods declare no CoreException because colours are fixed ICard.Colour values. The
	 * type, sub type, mechanic and range methods do declare it.
	 */
	public abstract void clearColours();

	public abstract void includeAllColours();

	public abstract boolean includeColour(ICard.Colour colour);

	/**
	 * Adds to the list of card colours to include. Use getColours() 
	 * to see what has been saved; do not rely on this being the list that you send in.
	 *
	 * @param colours Colours to include in the search
	 * @return true if successful
	 */
	public abstract boolean includeColours(AbstractCollection<ICard.Colour> colours);

	/** 
	 * Gets list of colours of cards that are being searched.
	 * 
	 * @return list of colours being searched for
	 */
	public AbstractList<ICard.Colour> getColours();

	/**
	 * Clears out any restriction on the basic types being searched.
	 */
	public abstract void clearTypes() throws CoreException;

	public abstract void includeAllTypes() throws CoreException;

	/**
	 * Add basic type to list of types to include in this set (all types not in 
	 * this list will be excluded).
	 * 
	 * @return boolean -- true if successful
	 */
	public abstract boolean includeType(IBasicType type) throws CoreException;

	public abstract boolean includeTypes(AbstractCollection<IBasicType> types) throws CoreException;

	/**
	 * Gets list of basic types of cards that are being searched.
	 *
	 * @return list of basic types to include
	 */
	public abstract AbstractList<IBasicType> getTypes() throws CoreException;

	/** 
	 * Query to see if there is a restriction to some set of sub types.
	 * 
	 * @return True if a sub type restriction exists.
	 */
	public boolean hasSubTypeRestriction();
	
	public abstract void clearSubTypes() throws CoreException;

	public abstract void includeAllSubTypes() throws CoreException;

	/**
	 * Sub types are plain strings tied to a basic type; IBasicType.getAvailableSubTypes() lists
	 * the names a type offers.
	 */
	public abstract boolean includeSubType(IBasicType type,
			String subType) throws CoreException;

	/** 
	 * Adds to the list of sub types of cards that will be returned in the set. Use 
	 * {@link #getSubTypes(IBasicType)} to see what is in the list.
	 * 
	 * @param type
	 *            Type of sub type to return.
	 * @param subTypes
	 *            Sub types to include in this list (ie. "Goblin", "Wall", etc.)
	 * @return true if successfully added.
	 */
	public abstract boolean includeSubTypes(IBasicType type,
			AbstractCollection<String> subTypes) throws CoreException;

	/** 
	 * Get the list of sub types that are being included from the given basic type.
	 * 
	 * @return List of sub types included for the given basic type
	 */
	public abstract AbstractList<String> getSubTypes(IBasicType type) throws CoreException;

	/**
	 * Creature abilities and mechanics both hold IMechanic values but have separate clear, include
	 * and get methods, so each list is managed on its own.
	 */
	public abstract void clearCreatureAbilities() throws CoreException;

	public abstract void includeAllCreatureAbilities() throws CoreException;

	public abstract boolean includeCreatureAbility(IMechanic mechanic) throws CoreException;

	public abstract boolean includeCreatureAbilities(AbstractCollection<IMechanic> mechanics) throws CoreException;

	/**
	 * Gets list of creature abilities of cards that are being searched.
	 *
	 * @return list of creature abilities to include
	 */
	public abstract AbstractList<IMechanic> getCreatureAbilities() throws CoreException;

	public abstract void clearMechanics() throws CoreException;

	public abstract void includeAllMechanics() throws CoreException;

	public abstract boolean includeMechanic(IMechanic mechanic) throws CoreException;

	public abstract boolean includeMechanics(AbstractCollection<IMechanic> mechanics) throws CoreException;

	public abstract AbstractList<IMechanic> getMechanics() throws CoreException;

	/** 
	 * Resets the restriction on what kind of Legends are displayed. 
	 */
	public abstract void clearShowOnlyLegends();

	/**
	 * This is a boolean flag rather than a list; clearShowOnlyLegends resets it.
	 */
	public abstract boolean getShowOnlyLegends();

	public abstract void setShowOnlyLegends(boolean showOnlyLegendCards);

	/** 
	 * Clears out the restriction on power.
	 */
	public abstract void clearCreaturePowerRange() throws CoreException;

	/** 
	 * Restores all power ranges.
	 */
	public abstract void includeAllCreaturePowers() throws CoreException;

	/** 
	 * Sets range querying to look at creatures with a power greater than or equal to
	 * the given value.
	 * 
	 * @param lowerPower New lower limit
	 */
	public abstract void setLowerPowerRange(int lowerPower) throws CoreException;

	/** 
	 * Sets range querying to look at creatures with a power less than or equal to
	 * the given value.
	 * 
	 * @param upperPower New upper limit
	 */
	public abstract void setUpperPowerRange(int upperPower) throws CoreException;

	/**
	 * Lower and upper power limits are inclusive per the setter docs. MIN_POWER and MAX_POWER give
	 * the widest range, 0 and 20.
	 */
	public abstract int getLowerPowerRange() throws CoreException;

	public abstract int getUpperPowerRange() throws CoreException;

	/** 
	 * Clears out the restriction on toughness.
	 */
	public abstract void clearCreatureToughnessRange() throws CoreException;

	/** 
	 * Restores all toughness ranges.
	 */
	public abstract void includeAllCreatureToughnesses() throws CoreException;

	/** 
	 * Sets range querying to look at creatures with a toughness greater than or equal to
	 * the given value.
	 * 
	 * @param lowerToughness New lower limit
	 */
	public abstract void setLowerToughnessRange(int lowerToughness) throws CoreException;

	/**
	 * Counterpart of setUpperPowerRange for toughness; MIN_TOUGHNESS and MAX_TOUGHNESS bound the
	 * range.
	 */
	public abstract void setUpperToughnessRange(int upperToughness) throws CoreException;

	public abstract int getLowerToughnessRange() throws CoreException;

	public abstract int getUpperToughnessRange() throws CoreException;

	public abstract void clearTextSearch();

	/**
	 * Text is matched in the fields chosen by setTextSearchFieldFlags, with the case and all-words
	 * options set separately.
	 */
	public abstract void setTextSearchText(String textToLookFor);

	public abstract String getTextSearchText();

	public abstract void setTextSearchMatchCase(boolean checkCase);

	public abstract boolean getTextSearchMatchCase();

	public abstract void setTextSearchAllWords(boolean checkAllWords);

	public abstract boolean getTextSearchAllWords();

	/**
	 * Takes a combination of FULLTEXTSEARCH_* bits. For example, NAME | TYPE = 1 | 4 = 5 selects
	 * names and types, and FULLTEXTSEARCH_NONE, 0, selects no field.
	 */
	public abstract void setTextSearchFieldFlags(int searchFlags);

	public abstract int getTextSearchFieldFlags();

	public abstract void saveToMemento(IMemento root);

	/**
	 * Loading declares CoreException while saveToMemento declares none, so callers must handle a
	 * failure when reading settings back.
	 */
	public abstract void loadFromMemento(IMemento root) throws CoreException;
}
