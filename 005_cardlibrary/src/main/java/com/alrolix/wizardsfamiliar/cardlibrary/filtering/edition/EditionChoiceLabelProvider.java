/*
 * Turns each edition-combo entry into display text. Editions and tournament types show their
 * names, strings show themselves, and any other entry falls back to toString.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.filtering.edition;

import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IEdition;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ITournamentType;

import org.eclipse.jface.viewers.LabelProvider;

public class EditionChoiceLabelProvider extends LabelProvider {

	public EditionChoiceLabelProvider() {
		
	}
	
	public String getText(Object element) {
		
		if (element instanceof IEdition) {
			IEdition edition = (IEdition)element;
			return edition.getName();
		}
		else if (element instanceof ITournamentType) {
			ITournamentType type = (ITournamentType)element;
			return type.getName();
		}
		else if (element instanceof String) {
			return (String)element;
		}
		else {
			// These labels are also what typed combo text is compared against, ignoring case.
			return element.toString();
		}
	}
}
