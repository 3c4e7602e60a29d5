/*
 * Keeps the ordered list of creature sets offered for filtering, which can include one advanced
 * set built from a set specification. The no-argument constructor starts from a lazily built,
 * shared default list whose first entry is the all set. addAdvancedCreatureSet removes any earlier
 * advanced set and places the new one at the front, so the manager tracks at most one advanced
 * set. getCreatureSets hands out a new array on each call.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.filtering.creatureability;

import com.alrolix.wizardsfamiliar.cardlibrary.Messages;

import java.util.Vector;

public class CreatureSetManager {
	private Vector<CreatureSet> myCreatureSets;
	/**
	 * The advanced set currently in the list, or null; removeAdvancedcreatureSet uses it to find
	 * the entry to drop.
	 */
	private CreatureSet myAdvancedCreatureSet;
	
	
	public CreatureSetManager (CreatureSet[] sets) {
		initialize (sets);
	}
	
	public CreatureSetManager () {
		initialize (getDefaultSets());
	}
	
	private void initialize(CreatureSet[] sets) {
		myCreatureSets = new Vector<CreatureSet> ();
		for (int counter = 0; counter < sets.length; counter++) {
			myCreatureSets.add(sets[counter]);
		}
	}
	
	public CreatureSet[] getCreatureSets() {
		return (CreatureSet[]) myCreatureSets.toArray(new CreatureSet[myCreatureSets.size()]);
	}
	
	public boolean addAdvancedCreatureSet (CreatureSet aSet) {
		if (aSet == null) {
			throw new IllegalArgumentException();
		}
		
		if (myAdvancedCreatureSet != null)
			removeAdvancedcreatureSet();
		
		myAdvancedCreatureSet = aSet;
		// Index 0 puts the advanced set ahead of the all set and the other defaults in the
		// manager's order.
		myCreatureSets.add(0, myAdvancedCreatureSet);
		return true;
	}
	
	public boolean removeAdvancedcreatureSet () {
		if (myAdvancedCreatureSet == null)
			return false;
		
		// Vector.remove matches by CreatureSet.equals, so it removes the first entry with the same
		// name and content.
		boolean removed = myCreatureSets.remove(myAdvancedCreatureSet);
		myAdvancedCreatureSet = null;
		return removed;
	}
	
	/**
	 * Created once and then reused: an empty ability list with 0..20 bounds, which the viewer also
	 * returns when nothing is selected.
	 */
	public static CreatureSet getAllSet () {
		if (CreatureSet.sAllCreatureSet == null) 
			CreatureSet.sAllCreatureSet = new CreatureSet (Messages.getString("CreatureSetManager.SetName.All"), new String[] {}, 0, 20, 0, 20); //$NON-NLS-1$
		
		return CreatureSet.sAllCreatureSet;
	}
	
	private static CreatureSet[] getDefaultSets () {
		// Built once and cached in CreatureSet; entries made with the two-argument constructor,
		// such as the Defender entry, keep the full 0..20 ranges.
		if (CreatureSet.sDefaultContents == null)
			CreatureSet.sDefaultContents = new CreatureSet[] {
			getAllSet (),
			new CreatureSet (Messages.getString("CreatureSetManager.SetName.Walls"), new String[] {"Defender"}), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			new CreatureSet (Messages.getString("CreatureSetManager.SetName.Weenies"), new String[] {}, 0, 2, 0, 2), //$NON-NLS-1$
			new CreatureSet (Messages.getString("CreatureSetManager.SetName.FirstStrikeWeenies"), new String[] {"First strike"}, 0, 2, 0, 2), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			new CreatureSet (Messages.getString("CreatureSetManager.SetName.FlyingWeenies"), new String[] {"Flying"}, 0, 2, 0, 2), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			new CreatureSet (Messages.getString("CreatureSetManager.SetName.Fatties"), new String[] {}, 5, 20, 3, 20), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			new CreatureSet (Messages.getString("CreatureSetManager.SetName.TrampelingFatties"), new String[] {"Trample"}, 5, 20, 3, 20), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			new CreatureSet (Messages.getString("CreatureSetManager.SetName.FlyingFatties"), new String[] {"Flying"}, 5, 20, 3, 20), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			new CreatureSet (Messages.getString("CreatureSetManager.SetName.FastAttack"), new String [] {"Haste"}), //$NON-NLS-1$ 
			new CreatureSet (Messages.getString("CreatureSetManager.SetName.FastPumpableAttack"), new String[] {"Haste", "Pumpable Offence"}), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ 
			new CreatureSet (Messages.getString("CreatureSetManager.SetName.Pumpable"), new String [] {"Pumpable Defense", "Pumpable Offence"}) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ 
		};
		
		return CreatureSet.sDefaultContents;
	}
}
