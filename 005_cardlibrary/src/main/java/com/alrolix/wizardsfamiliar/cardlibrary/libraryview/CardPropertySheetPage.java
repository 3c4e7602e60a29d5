/*
 * Property sheet page with a card-specific sorter, which CardLibrary creates once and then reuses
 * when the IPropertySheetPage adapter is requested.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.libraryview;

import com.alrolix.wizardsfamiliar.dataaccess.setspecification.CardPropertySheetSorter;

import org.eclipse.ui.views.properties.PropertySheetPage;

public class CardPropertySheetPage extends PropertySheetPage {

	public CardPropertySheetPage () {
		super() ;
		// The sorter is set in the constructor, so it applies from the first time the page is
		// used.
		setSorter(new CardPropertySheetSorter()) ;
	}

}
