/*
 * Holds one card-search filter, covering the chosen editions or a tournament, colours, basic types
 * with their sub types, creature abilities, card mechanics, power and toughness ranges, a
 * legends-only flag, full-text search settings and an ordered sort list, and can save it to and
 * restore it from an Eclipse IMemento. An empty collection means "no restriction", so the clear
 * and includeAll methods empty it, and include methods narrow the filter by adding to it. Editions
 * are in one of two modes, a tournament reference or a raw edition set, and switchToRawEditionList
 * turns the first into the second whenever single editions are added. getEditions,
 * equalSetDefinition and includeSubType ask DataAccessPlugin's object factory for the full
 * catalogue when "all" must be turned into real objects. loadFromMemento resets through clearAll
 * before reading, so a missing or malformed element leaves that part at its default.
 */
package com.alrolix.wizardsfamiliar.dataaccess.setspecification.internal;

import com.alrolix.lcommon.util.Pair;
import com.alrolix.lcommon.util.collections.CompareUtil;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.Messages;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IBasicType;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard.Colour;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IEdition;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IMechanic;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ITournamentType;

import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.util.Util;
import org.eclipse.ui.IMemento;

public class SetSpecification implements ISetSpecification {

	/**
	 * Display name. setName rejects null and empty, and the default constructor takes it from the
	 * message bundle.
	 */
	private String						myName;
	/**
	 * Sort keys in priority order, each a column paired with true for ascending. A Vector keeps
	 * insertion order, and equalSetDefinition compares that order too.
	 */
	private Vector<Pair<SortColumn, Boolean>>		mySort;

	/**
	 * Raw edition set, used only while myTournamentType is null. Empty together with a null
	 * tournament means every available edition.
	 */
	private HashSet<IEdition>			myEditions;
	/**
	 * When non-null, the editions are whatever this tournament reports as valid, and myEditions is
	 * kept empty. clearEditions and switchToRawEditionList are the only places that reset it to
	 * null.
	 */
	private ITournamentType				myTournamentType;

	/**
	 * Empty means all colours. toString prints "All" in that case, and includeAllColours just
	 * clears the set.
	 */
	private HashSet<Colour>				myColours;

	/**
	 * Keys are the included basic types, and each value holds the sub types allowed for that type.
	 * An empty map means all types. An empty value set means that type is not limited by sub type.
	 */
	private HashMap<IBasicType, HashSet<String>>	myTypes;

	/**
	 * Both mechanic sets use the empty-means-all convention: includeAllCreatureAbilities and
	 * includeAllMechanics clear them.
	 */
	private HashSet<IMechanic>			myCreatureAbilities;
	private HashSet<IMechanic>			myCardMechanics;

	/**
	 * Power and toughness bounds. The setters accept only 0 to 20 inclusive, and the defaults 0
	 * and 20 span that whole range.
	 */
	private int							myLowerPower;
	private int							myUpperPower;

	private int							myLowerToughness;
	private int							myUpperToughness;

	private boolean						myFullTextSearchMatchCase;
	private boolean						myFullTextSearchMatchAll;
	private String						myFullTextSearchText;
	/**
	 * Field flags for full-text search. Zero means text search is off: equalSetDefinition then
	 * skips every text setting, and setTextSearchText switches it on with a non-zero value.
	 */
	private int							myFullTextFieldBitMask;
	
	private boolean myShowOnlyLegendary;
	
	/**
	 * Element and attribute names in the saved memento. saveToMemento and loadFromMemento share
	 * these constants, so changing a value stops previously saved mementos from restoring that
	 * field.
	 */
	private static final String			ATTRIB_EDITION_BASED_ON				= "editionbasedon";
	private static final String	ATTRIB_LEGENDS_ONLY					= "legendsonly";
	private static final String ATTRIB_NAME = "name";
	private static final String	ELEMENT_TOURNAMENT					= "tournament";
	private static final String	ELEMENT_EDITION						= "edition";
	private static final String	ELEMENT_EDITIONLIST					= "editionlist";
	private static final String	ELEMENT_COLOUR						= "colour";
	private static final String	ELEMENT_COLOURLIST					= "colourlist";
	private static final String	ELEMENT_TYPE						= "type";
	private static final String	ELEMENT_TYPELIST					= "typelist";
	private static final String	ELEMENT_SUBTYPE						= "subtype";
	private static final String	ELEMENT_CREATURE_ABILITIES			= "creatureabilities";
	private static final String	ELEMENT_MECHANIC					= "mechanic";
	private static final String	ELEMENT_MECHANICS					= "cardmechanics";
	private static final String	ELEMENT_CREATURE_PT_RANGE			= "creaturepowertoughness";
	private static final String	ATTRIB_LOWER_POWER					= "lowerpower";
	private static final String	ATTRIB_UPPER_POWER					= "upperpower";
	private static final String	ATTRIB_LOWER_TOUGHNESS				= "lowertoughness";
	private static final String	ATTRIB_UPPER_TOUGHNESS				= "upppertoughness";
	private static final String	ATTRIB_FULLTEXT						= "fulltext";
	private static final String	ATTRIB_SEARCHWHAT					= "searchwhat";
	private static final String	ATTRIB_MATCHCASE					= "matchcase";
	private static final String	ATTRIB_MATCHALL						= "matchall";
	private static final String	ELEMENT_FULLTEXTSEARCH				= "fulltextsearch";
	private static final String	ELEMENT_SORTLIST					= "sortlist";
	private static final String	ELEMENT_SORTCOLUMN					= "sortcolumn";
	private static final String	ATTRIB_SORTDIRECTION				= "direction";
	private static final String	VALUE_DESC							= "desc";
	private static final String	VALUE_ASC							= "asc";

	/**
	 * Builds the unrestricted filter: no editions, colours, types or mechanics chosen, full 0 to
	 * 20 ranges, text search off, and sorting by colour then name.
	 */
	public SetSpecification() {
		super();
		this.myName = Messages.getString("SetSpecification.DefaultName"); //$NON-NLS-1$
		this.mySort = new Vector<Pair<SortColumn, Boolean>>();
		this.myEditions = new HashSet<IEdition>();
		this.myTournamentType = null;
		
		this.myColours = new HashSet<Colour>();
		
		this.myTypes = new HashMap<IBasicType, HashSet<String>>();
		
		this.myCreatureAbilities = new HashSet<IMechanic>();
		this.myCardMechanics = new HashSet<IMechanic>();
		
		this.myLowerPower = 0;
		this.myUpperPower = 20;
		
		this.myLowerToughness = 0;
		this.myUpperToughness = 20;

		this.myShowOnlyLegendary = false;
		
		this.myFullTextFieldBitMask = 0; // Turned on when text is set.
		this.myFullTextSearchMatchCase = false;
		this.myFullTextSearchMatchAll = true;
		this.myFullTextSearchText = null;
		
		// Sets the same default sort order that clearAll applies.
		clearSort();
		addSortBy(SortColumn.COLOUR, true);
		addSortBy(SortColumn.NAME, true);
	}

	/**
	 * Copies through the copy constructor, so the copy shares no collection with this object.
	 */
	public ISetSpecification makeCopy() throws CoreException {
		return new SetSpecification(this);
	}
	
	/**
	 * Copies another specification through its public interface, so any ISetSpecification can be
	 * the source. Each collection is rebuilt into a fresh set or vector here, and the referenced
	 * edition, tournament and mechanic objects are shared.
	 */
	public SetSpecification(ISetSpecification otherSet) throws CoreException {
		super();

		this.myName = otherSet.getName();
		this.mySort = new Vector<Pair<SortColumn, Boolean>>(otherSet.getSorting());

		// Tournament mode is copied as the tournament reference, not expanded, so the copy keeps
		// following that tournament's valid editions.
		if (otherSet.areEditionsFromTournament()) {
			this.myEditions = new HashSet<IEdition>();
			this.myTournamentType = otherSet.getTournamentType();
		}
		else {
			this.myEditions = new HashSet<IEdition>(otherSet.getEditions());
			this.myTournamentType = null;
		}
		
		this.myColours = new HashSet<Colour>(otherSet.getColours());
		
		this.myTypes = new HashMap<IBasicType, HashSet<String>>();
		AbstractList<IBasicType> types = otherSet.getTypes();
		// An empty type list from the source means all types, which here is an empty map.
		if (types.isEmpty()) {
			includeAllTypes();
		}
		else {
			includeTypes(types);
		}
		// Sub types are copied per type only for types that have some, because includeSubTypes
		// would otherwise add nothing. Every type in the list was included just above, so
		// includeSubType finds its parent and does not pull in the whole type catalogue.
		if (otherSet.hasSubTypeRestriction()) {
			for (IBasicType type : types) {
				AbstractList<String> subTypes = otherSet.getSubTypes(type);
				if (!subTypes.isEmpty()) {
					includeSubTypes(type, subTypes);
				}
			}
		}
		
		this.myCreatureAbilities = new HashSet<IMechanic>(otherSet.getCreatureAbilities());
		this.myCardMechanics = new HashSet<IMechanic>(otherSet.getMechanics());
		
		this.myLowerPower = otherSet.getLowerPowerRange();
		this.myUpperPower = otherSet.getUpperPowerRange();
		
		this.myLowerToughness = otherSet.getLowerToughnessRange();
		this.myUpperToughness = otherSet.getUpperToughnessRange();

		this.myFullTextSearchMatchCase = otherSet.getTextSearchMatchCase();
		this.myFullTextSearchMatchAll = otherSet.getTextSearchAllWords();
		this.myFullTextSearchText = otherSet.getTextSearchText();
		this.myFullTextFieldBitMask = otherSet.getTextSearchFieldFlags();
		
		this.myShowOnlyLegendary = otherSet.getShowOnlyLegends();
		
	}
	
	/**
	 * Equal means the same name plus an equal filter definition. A CoreException while comparing,
	 * such as a failing catalogue lookup, counts as not equal.
	 */
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof SetSpecification))
			return false;

		SetSpecification other = (SetSpecification) obj;
		if (!Util.equals(this.myName, other.getName())) {
			return false;
		}
		
		try {
			return equalSetDefinition(other);
		} catch (CoreException e) {
			return false;
		}
	}

	/**
	 * Compares every filter part in turn and stops at the first difference. Empty and full edition
	 * selections count as the same, sort order must match exactly, and text settings are compared
	 * only when text search is on. It can throw CoreException because reading editions may consult
	 * the object factory.
	 */
	public boolean equalSetDefinition(ISetSpecification compareSet) throws CoreException
	{
		// Returns true if the setSpecification passed as a parameter is equal to this set.
		// Ignores the name.
		
		if (compareSet == null) {
			return false;
		}
		
		// Both sides are Vectors in order, so [COLOUR asc, NAME asc] and [NAME asc, COLOUR asc]
		// differ even though they hold the same keys.
		AbstractCollection<Pair<SortColumn, Boolean>> compareSort = compareSet.getSorting();
		if (!Util.equals(mySort, compareSort)) {
			return false;
		}
		
		// Tournament mode and raw mode never match each other, even when the tournament's editions
		// equal the raw set.
		if (areEditionsFromTournament() != compareSet.areEditionsFromTournament()) {
			return false;
		}
		else if (areEditionsFromTournament()) {
			ITournamentType compareTournamentType = compareSet.getTournamentType();
			if (!Util.equals(myTournamentType, compareTournamentType)) {
				return false;
			}
		}
		else {
			// getEditions turns an empty raw set into the full catalogue, so both lists here are
			// concrete.
			AbstractList<IEdition> compareEditions = compareSet.getEditions();
			AbstractList<IEdition> myEditions = getEditions();

			// They might both be pointing to the entire edition collection as an empty set,
			// with the only difference being the order in which the editions were added -- 
			boolean allEditionsME = false;
			// A list counts as "all" when it is empty or the same size as the catalogue. For
			// example, with 40 editions available, 0 selected against all 40 selected compares
			// equal. Only when both sides are "all" is the content comparison skipped.
			boolean allEditionsCompare = false;
			AbstractList<IEdition> editionCollection = DataAccessPlugin.getInstance().getObjectFactory().getAllAvailableEditions();
			if (myEditions.size() == 0 || myEditions.size() == editionCollection.size())
			{
				allEditionsME = true;
			}
			if (compareEditions.size() == 0 || compareEditions.size() == editionCollection.size())
			{
				allEditionsCompare = true;
			}
			if (!(allEditionsME && allEditionsCompare)) {
				if (!CompareUtil.equalContents(myEditions, compareEditions)) {
					return false;
				}
			}
		}

		// The remaining collections are compared by content, ignoring order, since they come from
		// hash sets.
		AbstractList<Colour> compareColours = compareSet.getColours();
		if (!CompareUtil.equalContents(getColours(), compareColours)) {
			return false;
		}
		
		AbstractList<IBasicType> compareTypes = compareSet.getTypes();
		if (!CompareUtil.equalContents(getTypes(), compareTypes)) {
			return false;
		}
		
		// Restricted against unrestricted differs at once. When both are restricted, the type
		// lists already match, so walking this object's keys covers every type on both sides.
		if (hasSubTypeRestriction() != compareSet.hasSubTypeRestriction()) {
			return false;
		}
		else if (hasSubTypeRestriction()) {
			for (IBasicType type : myTypes.keySet()) {
				if (!CompareUtil.equalContents(getSubTypes(type), compareSet.getSubTypes(type))) {
					return false;
				}
			}
		}
		
		AbstractList<IMechanic> compareCreatureAbilities = compareSet.getCreatureAbilities();
		if (!CompareUtil.equalContents(getCreatureAbilities(), compareCreatureAbilities)) {
			return false;
		}
		
		AbstractList<IMechanic> compareMechanics = compareSet.getMechanics();
		if (!CompareUtil.equalContents(getMechanics(), compareMechanics)) {
			return false;
		}
		
		// Ranges and the legends flag compare as plain values.
		if (myLowerPower != compareSet.getLowerPowerRange()) {
			return false;
		}
		
		if (myUpperPower != compareSet.getUpperPowerRange()) {
			return false;
		}
		
		if (myLowerToughness != compareSet.getLowerToughnessRange()) {
			return false;
		}
		
		if (myUpperToughness != compareSet.getUpperToughnessRange()) {
			return false;
		}
		
		if (myShowOnlyLegendary != compareSet.getShowOnlyLegends()) {
			return false;
		}

		// The field flags must match even when both are zero, so an inactive text search never
		// equals an active one.
		if (myFullTextFieldBitMask != compareSet.getTextSearchFieldFlags()) {
			return false;
		}
		
		// Text, match-case and match-all settings matter only while search is on, so leftover
		// values after the flags reach zero are ignored.
		if (myFullTextFieldBitMask != 0) {
			if (myFullTextFieldBitMask != compareSet.getTextSearchFieldFlags()) {
				return false;
			}

			if (myFullTextSearchMatchAll != compareSet.getTextSearchAllWords()) {
				return false;
			}

			if (myFullTextSearchMatchCase != compareSet.getTextSearchMatchCase()) {
				return false;
			}

			// Null-safe string comparison. Null equals only null, and otherwise the texts must be
			// equal with case taken into account.
			if (myFullTextSearchText != null && !(myFullTextSearchText.equals(compareSet.getTextSearchText()))) {
					return false;
			}
			if (myFullTextSearchText == null && compareSet.getTextSearchText() != null) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Mixes the name, sort, raw edition set, tournament, colours, type map, mechanic sets, ranges
	 * and legends flag using multiplier 3 from seed 7. Text-search fields do not contribute.
	 */
	public int hashCode() {
		final int PRIME = 3;
		int result = 7;
		result = PRIME * result + Util.hashCode(myName);
		result = PRIME * result + Util.hashCode(mySort);
		result = PRIME * result + Util.hashCode(myEditions);
		result = PRIME * result + Util.hashCode(myTournamentType);
		result = PRIME * result + Util.hashCode(myColours);
		result = PRIME * result + Util.hashCode(myTypes);
		result = PRIME * result + Util.hashCode(myCreatureAbilities);
		result = PRIME * result + Util.hashCode(myCardMechanics);
		result = PRIME * result + myLowerPower;
		result = PRIME * result + myUpperPower;
		result = PRIME * result + myLowerToughness;
		result = PRIME * result + myUpperToughness;
		result = PRIME * result + (myShowOnlyLegendary ? 3 : 1);
		return result;
	}

	/**
	 * Lists only the name, colours and creature abilities, printing "All" for an empty selection.
	 * Any exception while building adds its message to the text instead of escaping.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		try {
			buffer.append("Name: ");
			buffer.append(getName());
			buffer.append("\n");
			
			buffer.append("Colours: ");
			AbstractList<Colour> colours = getColours();
			if (!colours.isEmpty()) {
				Iterator<Colour> colourIterator = colours.iterator();
				while (colourIterator.hasNext()) {
					Colour colour = colourIterator.next();
					buffer.append(colour.toString());
					if (colourIterator.hasNext()) {
						buffer.append(", ");
					}
				}
			}
			else {
				buffer.append("All");
			}
			buffer.append("\n");

			buffer.append("Creature Attributes: ");
			AbstractList<IMechanic> abilities = getCreatureAbilities();
			if (!abilities.isEmpty()) {
				Iterator<IMechanic> abilitiesIterator = abilities.iterator();
				while (abilitiesIterator.hasNext()) {
					IMechanic ability = abilitiesIterator.next();
					buffer.append(ability.getName());
					if (abilitiesIterator.hasNext()) {
						buffer.append(", ");
					}
				}
			}
			else {
				buffer.append("All");
			}
			buffer.append("\n");

		} catch (Exception ex) {
			buffer.append("Exception: ");
			buffer.append(ex.getLocalizedMessage());
		}
		return buffer.toString();
	}

	public String getName() {
		return this.myName;
	}
	
	/**
	 * Null and empty names are rejected with IllegalArgumentException, so a non-empty name is kept
	 * once one is set.
	 */
	public void setName (String name)
	{
		if (name == null || name.length() == 0) {
			throw new IllegalArgumentException();
		}
		this.myName = name;
	}

	/**
	 * Puts every filter part back to the default-constructor state. Text-search settings are not
	 * touched here; clearTextSearch resets those.
	 */
	public void clearAll() throws CoreException {
		clearSort();
		addSortBy(SortColumn.COLOUR, true);
		addSortBy(SortColumn.NAME, true);

		includeAllEditions();
		includeAllColours();
		includeAllTypes();
		includeAllSubTypes();
		includeAllCreatureAbilities();
		includeAllMechanics();
		includeAllCreaturePowers();
		includeAllCreatureToughnesses();
		clearShowOnlyLegends();
	}
	
	public void clearSort() {
		this.mySort.clear();
	}
	
	/**
	 * Appends a key with lower priority than those already present. Adding a column that is
	 * already present creates a second entry.
	 */
	public boolean addSortBy (SortColumn sortOn, boolean ascending)
	{
		return this.mySort.add(new Pair<SortColumn, Boolean>(sortOn, ascending));
	}

	/**
	 * Appends in the given collection's iteration order, after any existing keys.
	 */
	public boolean addSorts(AbstractCollection<Pair<SortColumn, Boolean>> sorts) {
		return this.mySort.addAll(sorts);
	}
	
	/**
	 * Returns a copy, so callers cannot change the sort order without going through addSortBy or
	 * clearSort.
	 */
	public AbstractCollection<Pair<SortColumn, Boolean>> getSorting ()
	{
		Vector<Pair<SortColumn, Boolean>> returnValue = new Vector<Pair<SortColumn, Boolean>>(mySort);
		return returnValue;
	}

	/**
	 * Leaves raw mode with an empty set and no tournament, which getEditions reads as all
	 * editions.
	 */
	public void clearEditions() {
		this.myEditions.clear();
		this.myTournamentType = null;
	}
	
	public void includeAllEditions() {
		clearEditions();
	}
	
	/**
	 * Expands tournament mode first, so adding one edition widens the tournament's list rather
	 * than replacing it.
	 */
	public boolean includeEdition (IEdition edition)
	{
		switchToRawEditionList();
		return this.myEditions.add(edition);
	}
	
	/**
	 * Returns true if at least one edition was new. Duplicates are ignored by the set, and an
	 * empty collection returns false.
	 */
	public boolean includeEditions (AbstractCollection<IEdition> editions)
	{
		boolean ret = false;
		switchToRawEditionList();
		Iterator<IEdition> i = editions.iterator();
		while (i.hasNext())
		{
			if (this.myEditions.add(i.next()))
			{
				if (!ret)
					ret = true;
			}
		}
		return ret;
	}

	/**
	 * With nothing selected, the filter just switches to tracking the tournament and returns true.
	 * Otherwise the tournament's editions are merged into the raw set: with editions A and B
	 * chosen and a tournament valid for B and C, the result is {A, B, C}, and the return is true
	 * because C was new.
	 */
	public boolean includeEditionsFrom (ITournamentType newTournament)
	{
		if (newTournament == null) {
			throw new IllegalArgumentException();
		}
		
		boolean ret = false;
		if (!myEditions.isEmpty() || myTournamentType != null) {
			// A previous tournament is first expanded into raw editions so that its editions stay
			// selected alongside the new ones.
			if (myTournamentType != null) {
				switchToRawEditionList();
			}
			IEdition[] tEditions = newTournament.getValidEditions();
			for (int i=0; i<tEditions.length; i++)
				if (this.myEditions.add(tEditions[i]))
				{
					if (!ret)
						ret = true;
				}
		}
		else {
			ret = true;
			this.myTournamentType = newTournament;
		}

		return ret;
	}

	/**
	 * Returns a fresh list every time: the tournament's current valid editions, the factory's full
	 * catalogue when nothing is selected, or a copy of the raw set. The catalogue branch hands
	 * back the factory's list as it was returned.
	 */
	public AbstractList<IEdition> getEditions () throws CoreException
	{
		if (myTournamentType != null) {
			IEdition[] tEditions = myTournamentType.getValidEditions();
			Vector<IEdition> editions = new Vector<IEdition>(tEditions.length);
			for (int i=0; i<tEditions.length; i++) {
				editions.add(tEditions[i]);
			}
			return editions;
		}
		else if (myEditions == null || myEditions.isEmpty()) {
			IObjectFactory factory = DataAccessPlugin.getInstance().getObjectFactory();
			AbstractList<IEdition> allEditions = factory.getAllAvailableEditions();
			return allEditions;
		}
		else {
			return new Vector<IEdition>(myEditions);
		}
	}
	
	/**
	 * True exactly while the editions come from a tournament.
	 */
	public boolean areEditionsFromTournament() {
		if (myTournamentType != null) {
			return true;
		}
		else {
			return false;
		}
	}

	public ITournamentType getTournamentType() {
		return myTournamentType;
	}
	
	public void clearColours() {
		this.myColours.clear();
	}
	
	public void includeAllColours() {
		clearColours();
	}
	
	public boolean includeColour (Colour colour)
	{
		return this.myColours.add(colour);
	}
	
	public boolean includeColours (AbstractCollection<Colour> colours)
	{
		boolean ret = false;
		Iterator<Colour> i = colours.iterator();
		while (i.hasNext())
		{
			if (this.myColours.add(i.next()))
			{
				if (!ret)
					ret = true;
			}
		}
		return ret;
	}

	/**
	 * Returns a copy in hash-set order, so callers see no fixed order.
	 */
	public AbstractList<Colour> getColours ()
	{
		return new Vector<Colour>(this.myColours);
	}

	public void clearTypes() throws CoreException {
		this.myTypes.clear();
	}
	
	public void includeAllTypes() throws CoreException {
		clearTypes();
	}
	
	/**
	 * Adds a type with no sub-type limit. Returns false and leaves existing sub types unchanged if
	 * the type is already present.
	 */
	public boolean includeType (IBasicType type) throws CoreException
	{
		boolean returnValue = false;
		
		if (!this.myTypes.containsKey(type))
		{
			this.myTypes.put(type, new HashSet<String>());
			returnValue = true;
		}
		
		return returnValue;
	}
	
	/**
	 * Returns true if any type was new. Calls go through includeType, so existing sub-type sets
	 * are kept.
	 */
	public boolean includeTypes (AbstractCollection<IBasicType> types) throws CoreException
	{
		boolean returnValue = false;

		Iterator<IBasicType> iter = types.iterator();
		while (iter.hasNext())
		{
			if (includeType(iter.next()) && !returnValue)
			{
				returnValue = true;
			}
		}
		
		return returnValue;
	}

	public AbstractList<IBasicType> getTypes() throws CoreException {
		return new Vector<IBasicType>(myTypes.keySet());
	}
	
	/**
	 * True as soon as one included type has at least one sub type. An empty map gives false.
	 */
	public boolean hasSubTypeRestriction() {
		boolean ret = false;
		Iterator<Entry<IBasicType, HashSet<String>>> i = myTypes.entrySet().iterator();
		while (i.hasNext()) {
			Entry<IBasicType, HashSet<String>> entry = i.next();
			if (!entry.getValue().isEmpty())
			{
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Keeps every included type but drops each one's sub-type limit by swapping in a new empty
	 * set.
	 */
	public void clearSubTypes() throws CoreException
	{
		Iterator<Entry<IBasicType, HashSet<String>>> i = myTypes.entrySet().iterator();
		while (i.hasNext()) {
			Entry<IBasicType, HashSet<String>> entry = i.next();
			entry.setValue(new HashSet<String>());
		}
	}

	/**
	 * Returns a copy. An unknown type and a type without sub types both give an empty list.
	 */
	public AbstractList<String> getSubTypes(IBasicType type) throws CoreException
	{
		Vector<String> returnValue = new Vector<String>();
		
		HashSet<String> hashEntry = myTypes.get(type);
		if (hashEntry != null && !hashEntry.isEmpty())
		{
			Iterator<String> i = hashEntry.iterator();
			while (i.hasNext())
			{
				returnValue.add(i.next());
			}
		}
		
		return returnValue;
	}
	
	public void includeAllSubTypes() throws CoreException {
		clearSubTypes();
	}

	/**
	 * Limiting a sub type needs its parent type in the map. If no types are chosen, meaning all,
	 * every available basic type is added first, so the limit applies to one type without
	 * excluding the rest. If other types are already chosen, only the parent is added. For
	 * example, with types {Creature} and a call for Artifact, the map becomes {Creature, Artifact}
	 * and only Artifact gets the sub type.
	 */
	public boolean includeSubType(IBasicType parentType, String subType) throws CoreException
	{
		boolean returnValue = false;
		
		if (!this.myTypes.containsKey(parentType))
		{
			if (this.myTypes.keySet().isEmpty())
			{
				IObjectFactory factory = DataAccessPlugin.getInstance().getObjectFactory();
				includeTypes(factory.getAllAvailableBasicTypes());
			}
			else
			{
				includeType(parentType);
			}
		}

		// The parent can still be absent when the catalogue that was just added does not contain
		// it, which is reported as a CoreException carrying code 100.
		HashSet<String> hashEntry = this.myTypes.get(parentType);
		if (hashEntry == null) {
			Status status = new Status(IStatus.ERROR, DataAccessPlugin.getID(), 100, Messages.getFormattedString("SetSpecification.Error.SubTypeMissingParentType", parentType.getName()), null); //$NON-NLS-1$
			throw new CoreException(status);
		}

		returnValue = hashEntry.add(subType);
		
		return returnValue;
	}
	
	/**
	 * Stops at the first CoreException, keeping any sub types already added. Otherwise returns
	 * true if any sub type was new.
	 */
	public boolean includeSubTypes(IBasicType parentType, AbstractCollection<String> subTypes) throws CoreException
	{
		boolean returnValue = false;
		
		Iterator<String> i = subTypes.iterator();
		while (i.hasNext())
		{
			boolean isNew = includeSubType(parentType, i.next());
			if (isNew && !returnValue)
			{
				returnValue = true;
			}
		}

		return returnValue;
	}
	
	public void clearCreatureAbilities() throws CoreException {
		this.myCreatureAbilities.clear();
	}

	public void includeAllCreatureAbilities() throws CoreException {
		clearCreatureAbilities();
	}
	
	/**
	 * Returns the set's addAll result, meaning true when at least one ability was new.
	 */
	public boolean includeCreatureAbilities(AbstractCollection<IMechanic> creatureAbilities) throws CoreException
	{
		return this.myCreatureAbilities.addAll(creatureAbilities);
	}
	
	public boolean includeCreatureAbility(IMechanic creatureAbility) throws CoreException
	{
		return this.myCreatureAbilities.add(creatureAbility);
	}
	
	public AbstractList<IMechanic> getCreatureAbilities() throws CoreException
	{
		return new Vector<IMechanic>(this.myCreatureAbilities);
	}
	
	public void clearMechanics() throws CoreException {
		this.myCardMechanics.clear();
	}

	public void includeAllMechanics() throws CoreException {
		clearMechanics();
	}

	public boolean includeMechanic(IMechanic mechanic) throws CoreException
	{
		return this.myCardMechanics.add(mechanic);
	}

	public boolean includeMechanics(AbstractCollection<IMechanic> mechanics) throws CoreException
	{
		return this.myCardMechanics.addAll(mechanics);
	}
	
	public AbstractList<IMechanic> getMechanics() throws CoreException
	{
		return new Vector<IMechanic>(this.myCardMechanics);
	}
	
	public void clearShowOnlyLegends()
	{
		setShowOnlyLegends(false);
	}
	
	public boolean getShowOnlyLegends()
	{
		return this.myShowOnlyLegendary;
	}
	
	public void setShowOnlyLegends(boolean newValue)
	{
		this.myShowOnlyLegendary = newValue;
	}
	
	/**
	 * Restores the full 0 to 20 power range, which is the same state the default constructor sets.
	 */
	public void clearCreaturePowerRange() throws CoreException
	{
		this.myLowerPower = 0;
		this.myUpperPower = 20;
	}
	
	public void includeAllCreaturePowers() throws CoreException {
		clearCreaturePowerRange();
	}
	
	public int getLowerPowerRange() throws CoreException
	{
		return this.myLowerPower;
	}
	
	/**
	 * The bounds setters each check only their own 0 to 20 limit and do not compare the lower
	 * bound with the upper.
	 */
	public void setLowerPowerRange(int aLowerPower) throws CoreException
	{
		if (aLowerPower < 0 || aLowerPower > 20) {
			throw new IllegalArgumentException();
		}
		this.myLowerPower = aLowerPower;
	}
	
	public int getUpperPowerRange() throws CoreException
	{
		return this.myUpperPower;
	}
	
	public void setUpperPowerRange(int anUpperPower) throws CoreException
	{
		if (anUpperPower < 0 || anUpperPower > 20) {
			throw new IllegalArgumentException();
		}
		this.myUpperPower = anUpperPower;
	}

	public void clearCreatureToughnessRange() throws CoreException
	{
		this.myLowerToughness = 0;
		this.myUpperToughness = 20;
	}

	public void includeAllCreatureToughnesses() throws CoreException {
		clearCreatureToughnessRange();
	}
	
	public int getLowerToughnessRange() throws CoreException
	{
		return this.myLowerToughness;
	}
	
	public void setLowerToughnessRange(int aLowerToughness) throws CoreException
	{
		if (aLowerToughness < 0 || aLowerToughness > 20) {
			throw new IllegalArgumentException();
		}
		this.myLowerToughness = aLowerToughness;
	}
	
	public int getUpperToughnessRange() throws CoreException
	{
		return this.myUpperToughness;
	}
	
	public void setUpperToughnessRange(int anUpperToughness) throws CoreException
	{
		if (anUpperToughness < 0 || anUpperToughness > 20) {
			throw new IllegalArgumentException();
		}
		this.myUpperToughness = anUpperToughness;
	}

	/**
	 * Turns text search off and restores the text defaults: no text, case ignored, all words
	 * required.
	 */
	public void clearTextSearch ()
	{
		this.myFullTextFieldBitMask = 0;
		this.myFullTextSearchText = null;
		this.myFullTextSearchMatchCase = false;
		this.myFullTextSearchMatchAll = true;
	}
	
	public String getTextSearchText()
	{
		return this.myFullTextSearchText;
	}

	/**
	 * Setting text while search is off turns it on with field flag 2. Flags already chosen are
	 * kept. Null text is rejected.
	 */
	public void setTextSearchText (String newSearch)
	{
		if (newSearch == null) {
			throw new IllegalArgumentException();
		}
		this.myFullTextSearchText = newSearch;
		if (this.myFullTextFieldBitMask == 0)
		{
			this.myFullTextFieldBitMask = 2;
		}
	}

	public boolean getTextSearchMatchCase()
	{
		return this.myFullTextSearchMatchCase;
	}

	public void setTextSearchMatchCase(boolean matchCase)
	{
		this.myFullTextSearchMatchCase = matchCase;
	}

	public void setTextSearchAllWords(boolean matchAllWords)
	{
		this.myFullTextSearchMatchAll = matchAllWords;
	}

	public boolean getTextSearchAllWords()
	{
		return this.myFullTextSearchMatchAll;
	}

	public int getTextSearchFieldFlags()
	{
		return this.myFullTextFieldBitMask;
	}

	/**
	 * Zero is rejected because it would mean search off. clearTextSearch is the way to turn search
	 * off.
	 */
	public void setTextSearchFieldFlags(int searchFields)
	{
		if (searchFields == 0) {
			throw new IllegalArgumentException();
		}
		this.myFullTextFieldBitMask = searchFields;
	}

	/**
	 * Writes a "setspecification" child under the given memento. Collections are written in hash
	 * order, and the sort list keeps its priority order. Empty selections produce empty list
	 * elements, which loadFromMemento reads back as "all".
	 */
	public void saveToMemento(IMemento memento) {
		// Root element
		IMemento root = memento.createChild("setspecification");

		if (this.myName != null && this.myName.length() > 0) {
			root.putString(ATTRIB_NAME, this.myName);
		}
		root.putInteger(ATTRIB_LEGENDS_ONLY, this.myShowOnlyLegendary ? 1 : 0);
		
		// The editionbasedon flag records the edition mode: 0 writes the raw edition names, 1
		// writes only the tournament name. Either way objects are saved by name and looked up
		// through the object factory on load.
		if (this.myTournamentType == null) {
			root.putInteger(ATTRIB_EDITION_BASED_ON, 0);
			IMemento editionListMemento = root.createChild(ELEMENT_EDITIONLIST);
			for (IEdition curEdition : this.myEditions) {
				IMemento newMemento = editionListMemento.createChild(ELEMENT_EDITION);
				newMemento.putString(ATTRIB_NAME, curEdition.getName());
			}
		}
		else {
			root.putInteger(ATTRIB_EDITION_BASED_ON, 1);
			IMemento newMemento = root.createChild(ELEMENT_TOURNAMENT);
			newMemento.putString(ATTRIB_NAME, this.myTournamentType.getName());
		}
		
		IMemento colourListMemento = root.createChild(ELEMENT_COLOURLIST);
		for (Colour curColour : this.myColours) {
			IMemento newMemento = colourListMemento.createChild(ELEMENT_COLOUR);
			newMemento.putString(ATTRIB_NAME, curColour.name());
		}
		
		IMemento typeListMemento = root.createChild(ELEMENT_TYPELIST);
		Iterator<Entry<IBasicType, HashSet<String>>> typeEntrySetIterator = this.myTypes.entrySet().iterator();
		while (typeEntrySetIterator.hasNext()) {
			Entry<IBasicType, HashSet<String>> curEntrySet = typeEntrySetIterator.next();
			IBasicType type = curEntrySet.getKey();
			
			IMemento newMemento = typeListMemento.createChild(ELEMENT_TYPE);
			newMemento.putString(ATTRIB_NAME, type.getName());
			HashSet<String> subTypeList = curEntrySet.getValue();
			Iterator<String> subTypeIterator = subTypeList.iterator();
			while (subTypeIterator.hasNext()) {
				IMemento subTypeMemento = newMemento.createChild(ELEMENT_SUBTYPE);
				subTypeMemento.putString(ATTRIB_NAME, subTypeIterator.next());
			}
		}
		
		IMemento creatureAbilitiesMemento = root.createChild(ELEMENT_CREATURE_ABILITIES);
		for (IMechanic curTopic : this.myCreatureAbilities) {
			IMemento newMemento = creatureAbilitiesMemento.createChild(ELEMENT_MECHANIC);
			newMemento.putString(ATTRIB_NAME, curTopic.getName());
		}

		IMemento mechanicsMemento = root.createChild(ELEMENT_MECHANICS);
		for (IMechanic curTopic : this.myCardMechanics) {
			IMemento newMemento = mechanicsMemento.createChild(ELEMENT_MECHANIC);
			newMemento.putString(ATTRIB_NAME, curTopic.getName());
		}

		// Range bounds are written as strings, and loadFromMemento parses them back with
		// Integer.parseInt.
		IMemento newMemento = root.createChild(ELEMENT_CREATURE_PT_RANGE);
		newMemento.putString(ATTRIB_LOWER_POWER, Integer.toString(this.myLowerPower));
		newMemento.putString(ATTRIB_UPPER_POWER, Integer.toString(this.myUpperPower));
		newMemento.putString(ATTRIB_LOWER_TOUGHNESS, Integer.toString(this.myLowerToughness));
		newMemento.putString(ATTRIB_UPPER_TOUGHNESS, Integer.toString(this.myUpperToughness));
		
		// The text-search element is written only when there is non-empty text, so empty text
		// saves the same as search turned off.
		if (this.myFullTextSearchText != null && this.myFullTextSearchText.length() > 0) {
			newMemento = root.createChild(ELEMENT_FULLTEXTSEARCH);
			newMemento.putInteger(ATTRIB_MATCHALL, this.myFullTextSearchMatchAll ? 1 : 0);
			newMemento.putInteger(ATTRIB_MATCHCASE, this.myFullTextSearchMatchCase ? 1 : 0);
			newMemento.putInteger(ATTRIB_SEARCHWHAT, this.myFullTextFieldBitMask);
			newMemento.putString(ATTRIB_FULLTEXT, this.myFullTextSearchText);
		}
		
		// Each sort key is written as the enum constant name plus "asc" or "desc".
		newMemento = root.createChild(ELEMENT_SORTLIST);
		Iterator<Pair<SortColumn, Boolean>> savedSortIterator = this.mySort.iterator();
		while (savedSortIterator.hasNext()) {
			Pair<SortColumn, Boolean> curSort = savedSortIterator.next();
			IMemento sortColumnMemento = newMemento.createChild(ELEMENT_SORTCOLUMN);
			sortColumnMemento.putString(ATTRIB_NAME, curSort.left.name());
			sortColumnMemento.putString(ATTRIB_SORTDIRECTION, curSort.right ? VALUE_ASC : VALUE_DESC);
		}
	}
	
	/**
	 * Populate this search specification from an XML Memento.
	 * 
	 * @param memento Memento containing the search specification (unless called
	 * on the root memento, this should be the set specification memento.)
	 * @throws CoreException
	 */
	public void loadFromMemento (IMemento memento) throws CoreException {
		// Resetting first means anything absent from the memento ends up at its default instead of
		// keeping this object's earlier value.
		clearAll();
		
		// A null memento therefore leaves a cleared specification, not an exception.
		if (memento == null) {
			return;
		}
		
		// Now, step through the memento entering anything that's filled in.
		// Ignore anything that's malformed.
		
		IObjectFactory objectFactory = DataAccessPlugin.getInstance().getObjectFactory();

		// An empty or missing name keeps the current name.
		String name = memento.getString(ATTRIB_NAME);
		if (name != null && name.length() > 0) {
			this.myName = name;
		}
		Integer legendsOnly = memento.getInteger(ATTRIB_LEGENDS_ONLY);
		if (legendsOnly != null && legendsOnly.intValue() == 1) {
			this.myShowOnlyLegendary = true;
		}
		
		// A missing flag counts as raw-edition mode. An edition name the factory does not
		// recognise is skipped, and if every name is skipped the result is "all editions".
		Integer basedOn = memento.getInteger(ATTRIB_EDITION_BASED_ON);
		if (basedOn != null && basedOn.intValue() == 1) {
			IMemento tournamentMemento = memento.getChild(ELEMENT_TOURNAMENT);
			if (tournamentMemento != null) {
				this.myTournamentType = objectFactory.getTournamentByName(tournamentMemento.getString(ATTRIB_NAME));
			}
		}
		else {
			IMemento listMemento = memento.getChild(ELEMENT_EDITIONLIST);
			if (listMemento != null) {
				IMemento[] editionMementos = listMemento.getChildren(ELEMENT_EDITION);
				for (int i=0; i<editionMementos.length; i++) {
					String editionName = editionMementos[i].getString(ATTRIB_NAME);
					IEdition edition = objectFactory.getEditionByName(editionName);
					if (edition != null) {
						this.myEditions.add(edition);
					}
				}
			}
		}

		// Colour names are matched ignoring case, and unknown names are dropped.
		IMemento listMemento = memento.getChild(ELEMENT_COLOURLIST);
		if (listMemento != null) {
			IMemento[] colourMementos = listMemento.getChildren(ELEMENT_COLOUR);
			for (int i=0; i<colourMementos.length; i++) {
				String colourName = colourMementos[i].getString(ATTRIB_NAME);
				Colour colour = getColourByName(colourName);
				if (colour != null) {
					this.myColours.add(colour);
				}
			}
		}
		
		// Each type is included before its sub types, so includeSubType finds the parent already
		// present and does not add the whole type catalogue.
		listMemento = memento.getChild(ELEMENT_TYPELIST);
		if (listMemento != null) {
			IMemento[] typeMementos = listMemento.getChildren(ELEMENT_TYPE);
			for (int i=0; i<typeMementos.length; i++) {
				IMemento typeMemento = typeMementos[i];
				String typeName = typeMemento.getString(ATTRIB_NAME);
				IBasicType type = objectFactory.getBasicTypeByName(typeName);
				if (type != null) {
					includeType(type);
					IMemento[] subTypeMementos = typeMemento.getChildren(ELEMENT_SUBTYPE);
					for (int j=0; j<subTypeMementos.length; j++) {
						String subTypeName = subTypeMementos[j].getString(ATTRIB_NAME);
						if (subTypeName != null) {
							includeSubType(type, subTypeName);
						}
					}
				}
			}
		}
		
		listMemento = memento.getChild(ELEMENT_CREATURE_ABILITIES);
		if (listMemento != null) {
			IMemento[] abilityMementos = listMemento.getChildren(ELEMENT_MECHANIC);
			for (int i=0; i<abilityMementos.length; i++) {
				String abilityName = abilityMementos[i].getString(ATTRIB_NAME);
				IMechanic ability = objectFactory.getCreatureAbilityByName(abilityName);
				if (ability != null) {
					includeCreatureAbility(ability);
				}
			}
		}
		
		listMemento = memento.getChild(ELEMENT_MECHANICS);
		if (listMemento != null) {
			IMemento[] topicMementos = listMemento.getChildren(ELEMENT_MECHANIC);
			for (int i=0; i<topicMementos.length; i++) {
				String topicName = topicMementos[i].getString(ATTRIB_NAME);
				IMechanic topic = objectFactory.getMechanicByName(topicName);
				if (topic != null) {
					includeMechanic(topic);
				}
			}
		}
		
		// Creature Power and Toughness
		IMemento ptRangeMemento = memento.getChild(ELEMENT_CREATURE_PT_RANGE);
		// Each bound first falls back to its default, so a missing or non-numeric attribute still
		// gives 0 or 20.
		if (ptRangeMemento != null) {
			String mementoText = ptRangeMemento.getString(ATTRIB_LOWER_POWER);
			this.myLowerPower = 0;
			if (mementoText != null && mementoText.length() > 0) {
				try {
					this.myLowerPower = Integer.parseInt(mementoText);
				}
				catch (NumberFormatException ex) { /* Do nothing */ }
			}
			mementoText = ptRangeMemento.getString(ATTRIB_UPPER_POWER);
			this.myUpperPower = 20;
			if (mementoText != null && mementoText.length() > 0) {
				try {
					this.myUpperPower = Integer.parseInt(mementoText);
				}
				catch (NumberFormatException ex) { /* Do nothing */ }
			}
			mementoText = ptRangeMemento.getString(ATTRIB_LOWER_TOUGHNESS);
			this.myLowerToughness = 0;
			if (mementoText != null && mementoText.length() > 0) {
				try {
					this.myLowerToughness = Integer.parseInt(mementoText);
				}
				catch (NumberFormatException ex) { /* Do nothing */ }
			}
			mementoText = ptRangeMemento.getString(ATTRIB_UPPER_TOUGHNESS);
			this.myUpperToughness = 20;
			if (mementoText != null && mementoText.length() > 0) {
				try {
					this.myUpperToughness = Integer.parseInt(mementoText);
				}
				catch (NumberFormatException ex) { /* Do nothing */ }
			}
		}
		
		// Full text search. Note that we set defaults for the search settings
		// only here, because any other operation which sets the search text
		// will automatically turn on the search when it sets the search text
		// anyway.
		IMemento ftMemento = memento.getChild(ELEMENT_FULLTEXTSEARCH);
		// Within the element, a missing match-all value means false, unlike the default of true
		// that clearTextSearch sets.
		if (ftMemento != null) {
			Integer value = ftMemento.getInteger(ATTRIB_MATCHALL);
			myFullTextSearchMatchAll = false;
			if (value != null && value.intValue() > 0) {
				myFullTextSearchMatchAll = true;
			}
			value = ftMemento.getInteger(ATTRIB_MATCHCASE);
			myFullTextSearchMatchCase = false;
			if (value != null && value.intValue() > 0) {
				myFullTextSearchMatchCase = true;
			}
			// The field flags fall back to 7 when the searchwhat attribute is missing.
			myFullTextFieldBitMask = 7;
			value = ftMemento.getInteger(ATTRIB_SEARCHWHAT);
			if (value != null) {
				myFullTextFieldBitMask = value.intValue();
			}
			myFullTextSearchText = ftMemento.getString(ATTRIB_FULLTEXT);
		}
		
		// Sorting list
		IMemento sortMemento = memento.getChild(ELEMENT_SORTLIST);
		// A sort list element replaces the default COLOUR, NAME order from clearAll, even when it
		// holds no usable columns. Without the element the defaults stay.
		if (sortMemento != null) {
			clearSort();
			IMemento[] sortColumnMementos = sortMemento.getChildren(ELEMENT_SORTCOLUMN);
			for (int i=0; i<sortColumnMementos.length; i++) {
				IMemento sortColumnMemento = sortColumnMementos[i];
				SortColumn column = getSortColumnByName(sortColumnMemento.getString(ATTRIB_NAME));
				String direction = sortColumnMemento.getString(ATTRIB_SORTDIRECTION);
				boolean ascending = true;
				// Any direction other than "desc", compared ignoring case, counts as ascending,
				// including a missing one.
				if (direction != null && direction.compareToIgnoreCase(VALUE_DESC) == 0) {
					ascending = false;
				}
				if (column != null) {
					addSortBy(column, ascending);
				}
			}
		}
	}
	
	/**
	 * Maps a saved name back to a SortColumn ignoring case, the reverse of the name() call in
	 * saveToMemento. An unmatched name gives null, and the caller then skips that entry.
	 */
	private SortColumn getSortColumnByName (String value) {
		SortColumn column = null;
		if (value.compareToIgnoreCase(SortColumn.BASIC_TYPE.name()) == 0) {
			column = SortColumn.BASIC_TYPE;
		}
		else if (value.compareToIgnoreCase(SortColumn.CASTING_COST.name()) == 0) {
			column = SortColumn.CASTING_COST;
		}
		else if (value.compareToIgnoreCase(SortColumn.COLOUR.name()) == 0) {
			column = SortColumn.COLOUR;
		}
		else if (value.compareToIgnoreCase(SortColumn.COLOURS_IN_CASTING_COST.name()) == 0) {
			column = SortColumn.COLOURS_IN_CASTING_COST;
		}
		else if (value.compareToIgnoreCase(SortColumn.CONVERTED_CASTING_COST.name()) == 0) {
			column = SortColumn.CONVERTED_CASTING_COST;
		}
		else if (value.compareToIgnoreCase(SortColumn.LEGEND.name()) == 0) {
			column = SortColumn.LEGEND;
		}
		else if (value.compareToIgnoreCase(SortColumn.NAME.name()) == 0) {
			column = SortColumn.NAME;
		}
		else if (value.compareToIgnoreCase(SortColumn.POWER.name()) == 0) {
			column = SortColumn.POWER;
		}
		else if (value.compareToIgnoreCase(SortColumn.POWER_TOUGHNESS.name()) == 0) {
			column = SortColumn.POWER_TOUGHNESS;
		}
		else if (value.compareToIgnoreCase(SortColumn.SUB_TYPE.name()) == 0) {
			column = SortColumn.SUB_TYPE;
		}
		else if (value.compareToIgnoreCase(SortColumn.TOUGHNESS.name()) == 0) {
			column = SortColumn.TOUGHNESS;
		}
		else if (value.compareToIgnoreCase(SortColumn.TYPE.name()) == 0) {
			column = SortColumn.TYPE;
		}
		return column;
	}
	
	/**
	 * Maps a saved colour name back to a Colour ignoring case, the reverse of name() in
	 * saveToMemento. Unmatched names give null, which loadFromMemento skips.
	 */
	private Colour getColourByName (String value) {
		Colour colour = null;
		if (value.compareToIgnoreCase(Colour.BLACK.name()) == 0) {
			colour = Colour.BLACK;
		}
		else if (value.compareToIgnoreCase(Colour.BLUE.name()) == 0) {
			colour = Colour.BLUE;
		}
		else if (value.compareToIgnoreCase(Colour.GOLD.name()) == 0) {
			colour = Colour.GOLD;
		}
		else if (value.compareToIgnoreCase(Colour.GREEN.name()) == 0) {
			colour = Colour.GREEN;
		}
		else if (value.compareToIgnoreCase(Colour.NONE.name()) == 0) {
			colour = Colour.NONE;
		}
		else if (value.compareToIgnoreCase(Colour.RED.name()) == 0) {
			colour = Colour.RED;
		}
		else if (value.compareToIgnoreCase(Colour.WHITE.name()) == 0) {
			colour = Colour.WHITE;
		}
		return colour;
	}

	/**
	 * Turns tournament mode into raw mode by copying the tournament's current valid editions into
	 * myEditions, so the selection no longer follows later changes to the tournament. Does nothing
	 * when already in raw mode.
	 */
	private void switchToRawEditionList() {
		if (this.myTournamentType == null) {
			return;
		}
		IEdition[] editions = myTournamentType.getValidEditions();
		for (int i=0; i<editions.length; i++) {
			this.myEditions.add(editions[i]);
		}
		this.myTournamentType = null;
	}

}
