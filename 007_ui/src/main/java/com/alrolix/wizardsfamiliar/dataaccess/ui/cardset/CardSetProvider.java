/*
 * Supplies a table viewer's rows by turning an AbstractList input into an array. inputChanged
 * throws IllegalArgumentException for a viewer that is not a TableViewer or for a non-null input
 * that is not an AbstractList.
 */
package com.alrolix.wizardsfamiliar.dataaccess.ui.cardset;

import java.util.AbstractList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * This class provides data to the card list table viewer.
 */
public class CardSetProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		if (inputElement != null) {
			if (!(inputElement instanceof AbstractList)) {
				throw new IllegalArgumentException("CardSetProvider only valid for AbstractList<ICard> objects");
			}
		}

		return ((AbstractList)inputElement).toArray();
	}

	public void dispose() {
	}

	/**
	 * JFace calls this when the viewer's input is set, so a wrong viewer or input type is reported
	 * at that point rather than later, when rows are fetched.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (!(viewer instanceof TableViewer)) {
			throw new IllegalArgumentException("CardSetProvider only valid for TableViewers");
		}

		if (newInput != null) {
			if (!(newInput instanceof AbstractList)) {
				throw new IllegalArgumentException("CardSetProvider only valid for AbstractList<ICard> objects");
			}
		}
	}
}
