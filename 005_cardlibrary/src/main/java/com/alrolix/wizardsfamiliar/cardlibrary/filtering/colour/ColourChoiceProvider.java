/*
 * Builds a colour combo's entries: a customized-list entry, a separator, an All entry, then the
 * input colours in order. One All element is reused across calls so it can be matched by identity,
 * and the colour array is cached only when getElements runs.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.filtering.colour;

import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.AllListElement;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.ComboSeparatorElement;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.CustomizedListElement;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;

import java.util.Vector;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ColourChoiceProvider implements IStructuredContentProvider {
	private ICard.Colour[] myColourList;
	/**
	 * Made once in the constructor so every entry list shares the same instance.
	 */
	private AllListElement myAllElement;

	public ColourChoiceProvider() {
		myAllElement = new AllListElement();
	}

	public Object[] getElements(Object inputElement) {
		if (inputElement != null) {
			if (!(inputElement instanceof ICard.Colour[])) {
				throw new IllegalArgumentException("ColourChoiceProvider only valid for arrays of Colour elements"); //$NON-NLS-1$
			}
		}

		myColourList = (ICard.Colour[]) inputElement;
		Vector<Object> inputList = new Vector<Object>();

		inputList.add(new CustomizedListElement());

		ComboSeparatorElement separator = new ComboSeparatorElement();
		inputList.add(separator);

		inputList.add(myAllElement);
		// Picking the separator leads to All being selected instead.
		separator.setSelectInstead(myAllElement);

		for (int i = 0; i < myColourList.length; i++) {
			inputList.add(myColourList[i]);
		}

		// For three colours this returns six entries: customized, separator, All and the three
		// colours.
		return inputList.toArray();
	}

	public void dispose() {
		// Nothing to dispose.
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (!(viewer instanceof ComboViewer)) {
			throw new IllegalArgumentException("CardSetProvider only valid for ComboViewers"); //$NON-NLS-1$
		}

		// Only checks types; the input is stored later by getElements.
		if (newInput != null) {
			if (!(newInput instanceof ICard.Colour[])) {
				throw new IllegalArgumentException("CardSetProvider only valid for arrays of Colour elements"); //$NON-NLS-1$
			}
		}
	}

	public AllListElement getAllElement() {
		return myAllElement;
	}

	/**
	 * Null until getElements has run.
	 */
	public ICard.Colour[] getColourList() {
		return myColourList;
	}
}
