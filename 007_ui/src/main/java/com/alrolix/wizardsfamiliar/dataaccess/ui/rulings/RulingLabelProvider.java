/*
 * Supplies the text for each cell of a rulings table. The column index is mapped through a
 * display-order array given at construction to one ruling field, and that field of the ruling, or
 * of the card it belongs to, is returned as a string. Rulings have no images.
 */
package com.alrolix.wizardsfamiliar.dataaccess.ui.rulings;

import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRuling;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRuling.DisplayColumns;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Translate a rule into a string to display.
 * 
 */
public class RulingLabelProvider extends LabelProvider
implements ITableLabelProvider {

	/**
	 * Index i of this array names the field shown in table column i; for example, with CARD_NAME,
	 * DATE, RULING, column 2 shows the ruling text.
	 */
	private ICardRuling.DisplayColumns[] myDisplayOrder;

	public RulingLabelProvider(ICardRuling.DisplayColumns[] theDisplayOrder) {
		myDisplayOrder = theDisplayOrder;
	}

	@Override
	public Image getColumnImage(Object theElement, int theColumnIndex) {
		// No images for a ruling
		return null;
	}

	@Override
	public String getColumnText(Object theElement, int theColumnIndex) {
		assert theElement instanceof ICardRuling: "Invalid element passed to label provider."; //$NON-NLS-1$

		if (!(theElement instanceof ICardRuling)) {
			return null;
		}

		// A null order or an index past its end gives a blank cell rather than an exception.
		if (myDisplayOrder == null || 
				myDisplayOrder.length <= theColumnIndex) {
			return null;
		}

		final ICardRuling theRuling = (ICardRuling) theElement;
		final ICard theCard = theRuling.rulingFor();

		String theText = null;
		DisplayColumns theRequestedColumn = myDisplayOrder[theColumnIndex];
		switch(theRequestedColumn) {
		case CARD_NAME:
			if (theCard != null) {
				theText = theCard.getName();
			}
			break;
		case CATEGORY:
			theText = theRuling.getCategory();
			break;
		case SOURCE:
			theText = theRuling.getSoruce();
			break;
		case DATE:
			final Date theDate = theRuling.getDate();
			// A missing date or card leaves the text null. Dates use the locale's short form,
			// replaced by year-month-day when the default locale's country is CA.
			if (theDate != null) {
				// Locale default short format
				DateFormat theDateFormat = null;
				theDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

				// Canada standard
				if (Locale.getDefault().getCountry().compareTo("CA") == 0) { //$NON-NLS-1$
					theDateFormat = new SimpleDateFormat("yyyy-MM-dd"); //$NON-NLS-1$
				}

				theText = theDateFormat.format(theDate);
			}
			break;
		case RULE_REFERENCE:
			theText = theRuling.getRuleReference();
			break;
		case RULING:
			theText = theRuling.getRuling();
			break;
		}		
		
		return theText;
	}

}
