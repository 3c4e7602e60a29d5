/*
 * Binds four SWT spinners that bound a creature's power and toughness, each limited to 0 through
 * 20. Modify listeners tie each low spinner to its high partner, so that whenever either is
 * modified the low value never ends above the high one. setSelection copies bounds from a set
 * specification or a CreatureSet into the spinners, and the getters read the current spinner
 * values back.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.filtering.creatureability;

import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Spinner;

public class CreaturePowerToughnessViewer {
	private Spinner myLowPowerSpinner;
	private Spinner myHighPowerSpinner;
	private Spinner myLowToughnessSpinner;
	private Spinner myHighToughnessSpinner;
		
	public CreaturePowerToughnessViewer (Spinner lowPowerSpinner,
			Spinner highPowerSpinner,
			Spinner lowToughnessSpinner,
			Spinner highToughnessSpinner) {
		// All four spinners are required; a single null argument throws IllegalArgumentException
		// before any field is set or listener attached.
		if (lowPowerSpinner != null && highPowerSpinner != null && lowToughnessSpinner != null && highToughnessSpinner != null) {
			
			myLowPowerSpinner = lowPowerSpinner;
			myLowPowerSpinner.setMaximum(20);
			myLowPowerSpinner.setMinimum(0);
			myHighPowerSpinner = highPowerSpinner;
			myHighPowerSpinner.setMaximum(20);
			myHighPowerSpinner.setMinimum(0);

			myLowToughnessSpinner = lowToughnessSpinner;
			myLowToughnessSpinner.setMaximum(20);
			myLowToughnessSpinner.setMinimum(0);
			myHighToughnessSpinner = highToughnessSpinner;
			myHighToughnessSpinner.setMaximum(20);
			myHighToughnessSpinner.setMinimum(0);
			
			// Low spinners push their high partner up and high spinners pull their low partner
			// down. For example, raising low power to 7 while high power is 4 sets high power to
			// 7, and dropping high toughness to 1 while low toughness is 3 sets low toughness to
			// 1.
			myLowPowerSpinner.addModifyListener(new KeepHigher (myHighPowerSpinner));
			myHighPowerSpinner.addModifyListener(new KeepLower (myLowPowerSpinner));
			myLowToughnessSpinner.addModifyListener(new KeepHigher (myHighToughnessSpinner));
			myHighToughnessSpinner.addModifyListener(new KeepLower (myLowToughnessSpinner));
			
		} else {
			throw new IllegalArgumentException();
		}
	}
	
	public void setSelection(ISetSpecification aSet) throws CoreException {
		myHighPowerSpinner.setSelection(aSet.getUpperPowerRange());
		myLowPowerSpinner.setSelection(aSet.getLowerPowerRange());
		myHighToughnessSpinner.setSelection(aSet.getUpperToughnessRange());
		myLowToughnessSpinner.setSelection(aSet.getLowerToughnessRange());
	}
	public void setSelection(CreatureSet aSet) {
		myHighPowerSpinner.setSelection(aSet.getUpperPower());
		myLowPowerSpinner.setSelection(aSet.getLowerPower());
		myHighToughnessSpinner.setSelection(aSet.getUpperToughness());
		myLowToughnessSpinner.setSelection(aSet.getLowerToughness());
	}
	
	public int getUpperPowerValue () {
		return myHighPowerSpinner.getSelection();
	}
	public int getLowerPowerValue () {
		return myLowPowerSpinner.getSelection();
	}
	public int getUpperToughnessValue () {
		return myHighToughnessSpinner.getSelection();
	}
	public int getLowerToughnessValue () {
		return myLowToughnessSpinner.getSelection();
	}
	
	private static class KeepHigher implements ModifyListener {
		private Spinner myHigherSpinner;
		
		public KeepHigher (Spinner aHigherSpinner) {
			myHigherSpinner = aHigherSpinner;
		}
		
		/**
		 * Reads the modified spinner's value from the event and raises the partner to it only when
		 * the partner is lower; an equal value is left alone. Events from anything but a Spinner
		 * are ignored.
		 */
		public void modifyText(ModifyEvent anEvent) {
			if (anEvent.widget instanceof Spinner) {
				int value = ((Spinner) anEvent.widget).getSelection();
				if (myHigherSpinner.getSelection() < value)
					myHigherSpinner.setSelection(value);
			}
		}
	}
	private static class KeepLower implements ModifyListener {
		private Spinner myLowSpinner;
		
		public KeepLower (Spinner aLowSpinner) {
			myLowSpinner = aLowSpinner;
		}

		public void modifyText(ModifyEvent anEvent) {
			if (anEvent.widget instanceof Spinner) {
				int value = ((Spinner) anEvent.widget).getSelection();
				if (myLowSpinner.getSelection() > value)
					myLowSpinner.setSelection(value);
			}
		}
	}
}
