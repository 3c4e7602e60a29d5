/*
 * Builds the fixed entry list for the edition combo in this order: a customized-list entry, a
 * separator, the All entry, every available edition, a second separator, then every tournament
 * type. Each separator is told which entry to select in its place, so picking one never leaves a
 * separator selected. The first separator points to All and the second to the first tournament
 * type. The All entry is created once per provider and handed out through getAllElement, so a
 * viewer can recognise it by identity among the elements.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.filtering.edition;

import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.AllListElement;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.ComboSeparatorElement;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.CustomizedListElement;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IEdition;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ITournamentType;

import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class EditionChoiceProvider implements IStructuredContentProvider {

	/**
	 * This single instance is returned by every getElements call, and EditionChoiceViewer compares
	 * combo elements against it with ==.
	 */
	private AllListElement myAllElement;
	
	public EditionChoiceProvider() {
		super();
		myAllElement = new AllListElement();
	}
	
	public Object[] getElements(Object inputElement) {
		
		if (inputElement != null && !(inputElement instanceof IObjectFactory)) {
    		throw new IllegalArgumentException("CardSetProvider only valid for IObjectFactory elements"); //$NON-NLS-1$
    	}
    	IObjectFactory setFactory = (IObjectFactory)inputElement;
		
		Vector<Object> elementVector = new Vector<Object>();
		elementVector.add(new CustomizedListElement());
		ComboSeparatorElement separator = new ComboSeparatorElement();
		elementVector.add(separator);
		elementVector.add(myAllElement);
		separator.setSelectInstead(myAllElement);
		
		// If editions fail to load, the error is logged and the list keeps going, so the fixed
		// entries and tournament types still appear.
		try {
			AbstractCollection<IEdition> allSets = setFactory.getAllAvailableEditions();
			Iterator<IEdition> setIter = allSets.iterator();
			while (setIter.hasNext()) {
				elementVector.add(setIter.next());
			}
		} catch (CoreException exception) {
    		CardLibraryPlugin.getInstance().getLog().log(exception.getStatus());
		}
		
		ComboSeparatorElement separator2 = new ComboSeparatorElement();
		elementVector.add(separator2);
		
		try {
			AbstractList<ITournamentType> allTypes = setFactory.getAllAvailableTournamentTypes();
			// Picking the second separator lands on the first tournament type.
			separator2.setSelectInstead(allTypes.get(0));
			Iterator<ITournamentType> typeIter = allTypes.iterator();
			while (typeIter.hasNext()) {
				elementVector.add(typeIter.next());
			}
		} catch (CoreException exception) {
    		CardLibraryPlugin.getInstance().getLog().log(exception.getStatus());
		}
		
		// A new array is built on every call, so callers that re-read the elements to match typed
		// text see the factory's current data.
		return elementVector.toArray();
	}

	public void dispose() {
		// Do nothing
	}

	/**
	 * Only checks the viewer and input types; no state is kept, because getElements receives the
	 * input each time.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		// newInput should be instance of IObjectFactory

		if (!(viewer instanceof ComboViewer)) {
			throw new IllegalArgumentException("CardSetProvider only valid for ComboViewers"); //$NON-NLS-1$
		}
		
		if (newInput != null && !(newInput instanceof IObjectFactory)) {
    		throw new IllegalArgumentException("CardSetProvider only valid for IObjectFactory elements"); //$NON-NLS-1$
    	}
	}

	public AllListElement getAllElement() {
		return myAllElement;
	}
}
