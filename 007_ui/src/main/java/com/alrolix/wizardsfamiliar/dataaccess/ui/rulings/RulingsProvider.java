/*
 * Turns the viewer's input, which must be an AbstractList, into the array of rulings the viewer
 * shows. inputChanged rejects any other input type before getElements is asked for elements.
 */
package com.alrolix.wizardsfamiliar.dataaccess.ui.rulings;

import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRuling;

import java.util.AbstractList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provides the list of rulings to the JFace viewer.
 * 
 * Restricted to only operate by providing a AbstractList of ICardRuling objects
 * 
 */
public class RulingsProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object theInputElement) {
		if (!(theInputElement instanceof AbstractList<?>)) {
			throw new IllegalArgumentException("RulingsProvider is only valid " +
					"for an AbstractList<ICardRuling> object"); //$NON-NLS-1$
		}		

		// Only the first element's type is checked; an empty list is accepted and yields an empty
		// array.
		if (!((AbstractList<?>) theInputElement).isEmpty() && 
				!(((AbstractList<?>) theInputElement).get(0) instanceof ICardRuling)) {
			throw new IllegalArgumentException("RulingsProvider is only valid " +
					"for an AbstractList of ICardRuling objects"); //$NON-NLS-1$			
		}

		@SuppressWarnings("unchecked")
		AbstractList<ICardRuling> theRulings = (AbstractList<ICardRuling>) theInputElement;
		// The array is sized exactly to the list so toArray fills it in place.
		ICardRuling[] theElements = new ICardRuling[theRulings.size()];
		theRulings.toArray(theElements);
		return theElements;
	}

	@Override
	public void dispose() {

	}

	@Override
	public void inputChanged(Viewer theViewer, 
			Object theOldInput, 
			Object theNewInput) {
		// A null new input also fails this test and throws, since instanceof is false for null.
		if (!(theNewInput instanceof AbstractList<?>)) {
			throw new IllegalArgumentException("RulingsProvider is only valid " +
					"for AbstractList<ICardRuling> objects"); //$NON-NLS-1$
		}		
	}

}
