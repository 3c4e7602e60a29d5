/*
 * Wraps a JFace combo viewer that offers named creature sets and tracks which one the user picked.
 * setInput pulls the manager's sets, sorts them by name and hands them to the combo. setSelection
 * and updateComboBoxSelection read the list back from the content provider given to
 * setContentProvider, so that provider must be set before either is called. A post-selection
 * listener copies each non-null pick into mySelectedSets and redirects separator rows to their
 * replacement element; getSelectedSet reads that field. setSelection either finds an entry with
 * the same ranges and abilities or installs the given set as the manager's advanced set and
 * reloads the combo.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.filtering.creatureability;

import com.alrolix.lcommon.plugin.widgets.MessageLabel;
import com.alrolix.wizardsfamiliar.cardlibrary.Messages;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.ComboSeparatorElement;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.ElementStructuredSelection;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;

import java.util.Arrays;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Combo;

public class CreatureChoiceViewer {
	private ComboViewer myComboViewer;
	/**
	 * Both writers clear this before adding one element, so its first element is the current
	 * choice.
	 */
	private ElementStructuredSelection mySelectedSets;
	private CreatureChoiceProvider myCreatureSetProvider;
	private CreatureSetManager myCreatureSetManager;
	private MessageLabel myMessageLabel;
	
	public CreatureChoiceViewer (Combo combo) {
		if (combo == null)
			throw new IllegalArgumentException();
		mySelectedSets = new ElementStructuredSelection();
		myComboViewer = new ComboViewer(combo);
		myComboViewer.addPostSelectionChangedListener(new SelectionChangedListener());
	}
	
	public MessageLabel getMessageLabel () {return myMessageLabel;}
	public void setMessageLabel (MessageLabel aLabel) {myMessageLabel = aLabel;}
	public Combo getCombo () {
		return myComboViewer.getCombo();
	}
	
	public void setContentProvider(CreatureChoiceProvider aProvider) {
		myCreatureSetProvider = aProvider;
		myComboViewer.setContentProvider(myCreatureSetProvider);
	}
	
	public void setLabelProvider(CreatureChoiceLabelProvider aProvider) {
		myComboViewer.setLabelProvider(aProvider);
	}
	
	public void setInput(CreatureSetManager aManager) {
		myCreatureSetManager = aManager;
		CreatureSet[] list = myCreatureSetManager.getCreatureSets();
		// The sort works on the fresh array returned by getCreatureSets, so the manager's own
		// order is untouched while the combo shows the sets alphabetically by name.
		Arrays.sort(list, new CreatureSetComparator());
		myComboViewer.setInput(list);
	}
	
	public CreatureSet getSelectedSet () {
		// Falls back to the shared all set when nothing is selected yet or the first element is
		// not a CreatureSet.
		if (mySelectedSets.getFirstElement() instanceof CreatureSet)
			return (CreatureSet) mySelectedSets.getFirstElement();
		else
			return CreatureSetManager.getAllSet();
	}
	public void setSelection (ISetSpecification aSpecification) throws CoreException {
		// Wraps the specification's abilities and ranges in a set carrying the localized advanced
		// name; the match below compares content only, so this name plays no part in finding an
		// existing entry.
		setSelection (new CreatureSet (Messages.getString("CreatureChoiceViewer.SetNameAdvancedName"), //$NON-NLS-1$
				aSpecification.getCreatureAbilities(), 
				aSpecification.getLowerPowerRange(), 
				aSpecification.getUpperPowerRange(), 
				aSpecification.getLowerToughnessRange(), 
				aSpecification.getUpperToughnessRange()
				));
	}
	public void setSelection (CreatureSet aSet) throws CoreException {
		mySelectedSets.clear();
		CreatureSet[] list = myCreatureSetProvider.getCreatureSetList();
		CreatureSet.CompareContent comparator = new CreatureSet.CompareContent ();
		int matchIndex = -1;
		for (int i = 0; i < list.length; i++)
			if (comparator.compare(list[i], aSet) == 0) {
				matchIndex = i;
				break;
			}
		if (matchIndex >= 0) {
			mySelectedSets.add(list[matchIndex]);
		} else {
			// With no match, mySelectedSets stays empty and updateComboBoxSelection falls back to
			// the provider's first entry. The manager inserts the advanced set at its own index 0,
			// and the combo is reloaded without the alphabetical sort that setInput applies.
			myCreatureSetManager.addAdvancedCreatureSet(aSet);
			myComboViewer.setInput(myCreatureSetManager.getCreatureSets());
		}
		updateComboBoxSelection();
	}
	private void updateComboBoxSelection () throws CoreException  {
		CreatureSet[] list = myCreatureSetProvider.getCreatureSetList();
		// An empty selection, or one as large as the whole list, is shown as the provider's first
		// entry instead.
		if (mySelectedSets.size() == 0 || mySelectedSets.size() == list.length) {
			myComboViewer.setSelection(new StructuredSelection(myCreatureSetProvider.getCreatureSetList() [0]));
		} else {
			myComboViewer.setSelection(mySelectedSets);
		}
	}
	
	private final class SelectionChangedListener implements ISelectionChangedListener {
		public SelectionChangedListener () {};
		
		public void selectionChanged(SelectionChangedEvent anEvent) {
			if (!(anEvent.getSource() instanceof ComboViewer))
				throw new IllegalArgumentException();
			if (!(anEvent.getSelection() instanceof IStructuredSelection))
				throw new IllegalArgumentException();
			
			ComboViewer viewer = (ComboViewer) anEvent.getSource();
			IStructuredSelection selection = (IStructuredSelection) anEvent.getSelection();
			Object selected = selection.getFirstElement();
			
			// Separator rows cannot stay selected: the viewer is moved to the element the
			// separator names, and mySelectedSets is left as it was.
			if (selected instanceof ComboSeparatorElement) {
				ComboSeparatorElement separator = (ComboSeparatorElement) selection.getFirstElement();
				viewer.setSelection(new StructuredSelection(separator.getSelectInstead()));
			} else if (selected != null) {			
				mySelectedSets.clear();
				mySelectedSets.add(selected);
			}
		}
	}
}
