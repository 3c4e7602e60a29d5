/*
 * A content provider that feeds an AbstractList of filters into a table, list or combo viewer as
 * an array. A null input yields an empty array. Any other input type throws
 * IllegalArgumentException, both when the input is set and when elements are requested, and
 * inputChanged also rejects every other viewer type. It keeps no state and registers no listeners.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.filtering;

import java.util.AbstractList;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

public class FilterListProvider implements IStructuredContentProvider {
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		if (inputElement != null && !(inputElement instanceof AbstractList)) {
			throw new IllegalArgumentException("FilterListProvider is only valid for AbstractList<ISetSpecification> objects"); //$NON-NLS-1$
		}
		if (inputElement == null) {
			return new Object[0];
		}
		AbstractList inputList = (AbstractList)inputElement;
		// toArray copies the elements, so later changes to the list appear only after the viewer
		// is refreshed.
		return inputList.toArray();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
		// Do nothing.
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// A ComboViewer is accepted here as well, along with table and list viewers.
		if ((viewer instanceof TableViewer || viewer instanceof ListViewer || viewer instanceof ComboViewer) == false) {
			throw new IllegalArgumentException("FilterListProvider is only valid for TableViewers or ListViewers"); //$NON-NLS-1$
		}
		if (newInput != null && !(newInput instanceof AbstractList)) {
			throw new IllegalArgumentException("FilterListProvider is only valid for AbstractList<ISetSpecification> objects"); //$NON-NLS-1$
		}
	}
}
