/*
 * Supplies the entries of a type choice combo from an IObjectFactory input. The list begins with a
 * customized entry, a separator and the shared all entry, followed by the available basic types
 * sorted by BasicTypeComparator. The separator is told to select the all entry instead of itself.
 * getAllElement returns that same instance, so callers can compare against it or select it.
 * inputChanged accepts only a ComboViewer with an IObjectFactory or null input.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.filtering.type;

import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.AllListElement;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.ComboSeparatorElement;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.CustomizedListElement;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.BasicTypeComparator;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IBasicType;

import java.util.AbstractList;
import java.util.TreeSet;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class TypeChoiceProvider
implements IStructuredContentProvider {
	/**
	 * Created once in the constructor, so getElements and getAllElement share one object, allowing
	 * identity comparison.
	 */
	private AllListElement myAllElement;
	
	public TypeChoiceProvider() {
		myAllElement = new AllListElement();
	}

	public Object[] getElements(Object inputElement) {
		if(inputElement != null && (inputElement instanceof IObjectFactory) == false)
			throw new IllegalArgumentException("TypeChoiceProvider only valid for IObjectFactory objects"); //$NON-NLS-1$
		
		IObjectFactory objectFactory = (IObjectFactory) inputElement;
		Vector<Object> theList = new Vector<Object>();
		theList.add(new CustomizedListElement());
		ComboSeparatorElement theSeparator = new ComboSeparatorElement();
		theList.add(theSeparator);
		theList.add(myAllElement);
		theSeparator.setSelectInstead(myAllElement);
		
		AbstractList<IBasicType> allAvailTypes = null;
		// When the factory throws, the CoreException is logged and the list keeps only the three
		// fixed entries.
		try {
			allAvailTypes = objectFactory.getAllAvailableBasicTypes();
		} catch (CoreException e) {
			CardLibraryPlugin.getInstance().getLog().log(e.getStatus());
		}
		
		if(allAvailTypes != null) {
			// The TreeSet sorts the types and also drops any two the comparator treats as equal,
			// keeping only the first.
			TreeSet<IBasicType> tmpSet = new TreeSet<IBasicType>(new BasicTypeComparator());
			tmpSet.addAll(allAvailTypes);
			theList.addAll(tmpSet);
		}
		
		return theList.toArray();
	}

	public void dispose() {
	}

	/**
	 * Checks the viewer and input types only and stores nothing.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if((viewer instanceof ComboViewer) == false)
			throw new IllegalArgumentException("TypeChoiceProvider only valid for ComboViewers"); //$NON-NLS-1$
		else if(newInput != null && (newInput instanceof IObjectFactory) == false)
			throw new IllegalArgumentException("TypeChoiceProvider only valid for IObjectFactory objects"); //$NON-NLS-1$
	}
	
	public AllListElement getAllElement() {
		return myAllElement;
	}
}
