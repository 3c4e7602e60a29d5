/*
 * Describes a named group of creatures by a set of abilities and lower and upper bounds for power
 * and toughness, each clamped to 0 through 20. Ability names are resolved through the data-access
 * object factory into IMechanic objects. Every constructor funnels into initialize, which stores
 * abilities as a HashSet, so duplicates collapse and order is lost. compareContentTo orders sets
 * by bounds and abilities while ignoring the name, and backs both CompareContent and equals;
 * AlphaSortComparator orders by name alone.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.filtering.creatureability;

import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IMechanic;

import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;

public class CreatureSet {
	private String myName;
	private HashSet<IMechanic> myAbilities;
	private int myUpperPower;
	private int myLowerPower;
	private int myUpperToughness;
	private int myLowerToughness;
	
	/**
	 * Package-visible cache slots: this one holds the shared all set and sDefaultContents holds
	 * the default list, each created on first request by CreatureSetManager.
	 */
	static CreatureSet sAllCreatureSet = null;
	static CreatureSet[] sDefaultContents = null;
	
	public CreatureSet (
			String aSetName, 
			String[] anAbilityNames,
			int aLowerPower,
			int anUpperPower,
			int aLowerToughness,
			int anUpperToughness) {
		
		Vector<IMechanic> mechanics = convertToAbilityVector(anAbilityNames);
		
		initialize (aSetName, mechanics, aLowerPower, anUpperPower, aLowerToughness, anUpperToughness);
	}
	/**
	 * Leaves power and toughness fully open, with both ranges set to 0 through 20.
	 */
	public CreatureSet (
			String aSetName, 
			String[] anAbilityNames) {
		
		Vector<IMechanic> mechanics = convertToAbilityVector(anAbilityNames);
		
		initialize (aSetName, mechanics, 0, 20, 0, 20);
	}
	public CreatureSet (
			String aSetName,
			AbstractList<IMechanic> abilities,
			int aLowerPower,
			int anUpperPower,
			int aLowerToughness,
			int anUpperToughness
	) {
		
		initialize (aSetName, abilities, aLowerPower, anUpperPower, aLowerToughness, anUpperToughness);
	}
	
	private void initialize (
			String aSetName, 
			AbstractList<IMechanic> mechanics,
			int aLowerPower,
			int anUpperPower,
			int aLowerToughness,
			int anUpperToughness) {
		myName = aSetName;
		myAbilities = new HashSet<IMechanic>(mechanics);
		
		// Each bound is clamped on its own, so -3 becomes 0 and 25 becomes 20, but a lower bound
		// above its upper bound is kept as given.
		if (aLowerPower < 0)
			myLowerPower = 0;
		else if (aLowerPower > 20)
			myLowerPower = 20;
		else 
			myLowerPower = aLowerPower;
		if (anUpperPower < 0)
			myUpperPower = 0;
		else if (anUpperPower > 20)
			myUpperPower = 20;
		else
			myUpperPower = anUpperPower;
		if (aLowerToughness < 0)
			myLowerToughness = 0;
		else if (aLowerToughness > 20)
			myLowerToughness = 20;
		else 
			myLowerToughness = aLowerToughness;
		if (anUpperToughness < 0)
			myUpperToughness = 0;
		else if (anUpperToughness > 20)
			myUpperToughness = 20;
		else 
			myUpperToughness = anUpperToughness;
	}
	
	private Vector<IMechanic> convertToAbilityVector (String[] anAbilityNames) {
		Vector<IMechanic> mechanicList = new Vector<IMechanic>();
		// A null or empty name array yields an empty list, which means no ability constraint.
		if (anAbilityNames != null && anAbilityNames.length > 0) {
			IObjectFactory factory = DataAccessPlugin.getInstance().getObjectFactory();
			for (int counter = 0; counter < anAbilityNames.length; counter++) {
				String abilityName = anAbilityNames [counter];
				try {
					IMechanic ability = factory.getCreatureAbilityByName(abilityName);
					// Names the factory returns null for are dropped, and a lookup that throws is
					// logged and skipped, so one bad name does not stop the remaining names from
					// being resolved.
					if (ability != null)
						mechanicList.add(ability);
				} catch (CoreException aCoreException) {
					CardLibraryPlugin.getInstance().getLog().log(aCoreException.getStatus());
				}
			}
		}
		
		return mechanicList;
	}
	
	public boolean equals (Object anObject) {
		if (anObject == this)
			return true;
		if (! (anObject instanceof CreatureSet))
			return false;
		
		CreatureSet test = (CreatureSet) anObject;
		if (myName == null && test.getName() == null)
			return true;
		if (myName == null)
			return false;
		// Names must match exactly by compareTo, and then the content comparison must report no
		// difference.
		if (0 != myName.compareTo(test.getName()))
			return false;
		if (compareContentTo(test) == 0)
			return true;
		else 
			return false;
	}
	/**
	 * Uses the name and the four bounds but not the abilities, so sets that differ only in
	 * abilities share a hash code.
	 */
	public int hashCode () {
		return 11 * (7 * (5 * (3 * (5 * 7 + myName.hashCode()) + myUpperToughness) + myLowerToughness) + myUpperPower) + myLowerPower;
	}
	
	public AbstractCollection<IMechanic> getAbilities () {
		// Returns a fresh Vector copy, so callers can change it without touching this set's
		// abilities.
		return new Vector<IMechanic> (myAbilities);
	}
	public int getLowerPower () {
		return myLowerPower;
	}
	public int getLowerToughness () {
		return myLowerToughness;
	}
	public String getName () { 
		return myName;
	}
	public int getUpperPower () {
		return myUpperPower;
	}
	public int getUpperToughness () {
		return myUpperToughness;
	}
	
	
	public static class AlphaSortComparator implements Comparator<CreatureSet> {
		public int compare (CreatureSet set1, CreatureSet set2) {
			// Null sets sort before any non-null one; otherwise the names decide.
			if (set1 == null && set2 == null)
				return 0;
			else if (set1 == null)
				return -1;
			else if (set2 == null)
				return 1;
			else 
				return set1.getName().compareTo(set2.getName());
		}
	}
	public static class CompareContent implements Comparator<CreatureSet> {
		public int compare (CreatureSet set1, CreatureSet set2) {
			return set1.compareContentTo(set2);
		}
	}
	/**
	 * Compares lower power, upper power, lower toughness and upper toughness in that order and
	 * returns the first difference; for example, a 0..2 set against a 5..20 set gives 0 - 5 = -5.
	 * When all bounds match, the set with fewer abilities sorts first. With equal counts the
	 * result is 1 if this set holds an ability the other lacks, -1 if the reverse holds, and
	 * otherwise 0.
	 */
	private int compareContentTo (CreatureSet aSet) {
		if (myLowerPower != aSet.myLowerPower)
			return myLowerPower - aSet.myLowerPower;
		if (myUpperPower != aSet.myUpperPower)
			return myUpperPower - aSet.myUpperPower;
		if (myLowerToughness != aSet.myLowerToughness)
			return myLowerToughness - aSet.myLowerToughness;
		if (myUpperToughness != aSet.myUpperToughness)
			return myUpperToughness - aSet.myUpperToughness;
		
		HashSet<IMechanic> set1 = new HashSet<IMechanic> (this.myAbilities);
		HashSet<IMechanic> set2 = new HashSet<IMechanic> (aSet.myAbilities);
		if (set1.size() != set2.size())
			return set1.size() - set2.size();
		for (Iterator<IMechanic> iterator = set1.iterator(); iterator.hasNext();) {
			IMechanic a = iterator.next();
			if (!set2.contains(a))
				return 1;
		}
		for (Iterator<IMechanic> iterator = set2.iterator(); iterator.hasNext();) {
			IMechanic a = iterator.next();
			if (!set1.contains(a))
				return -1;
		}
		
		return 0;
	}
}
