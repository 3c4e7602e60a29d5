/*
 * Turns an ICard into table cell text: the constructor's array maps each column index to a
 * DisplayColumns value, and getColumnText calls the card getter that matches that value. A null
 * array, a column past the array's end or a non-card element gives null text, and no column ever
 * gets an image.
 */
package com.alrolix.wizardsfamiliar.dataaccess.ui.cardset;

import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * This class provides the labels for card viewers.
 *
 */
public class CardLabelProvider extends LabelProvider implements ITableLabelProvider {
	private ICard.DisplayColumns[] myDisplayOrder;

	public CardLabelProvider(ICard.DisplayColumns[] displayOrder) {
		myDisplayOrder = displayOrder;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		// Don't support this in parallel with the column text yet.
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		assert(element instanceof ICard): "Invalid element passed to label provider.";
		if (!(element instanceof ICard)) {
			return null;
		}

		// For example, with the order {NAME, TYPE}, column 1 shows the card's type and column 2
		// gets null.
		if ((myDisplayOrder != null) && (myDisplayOrder.length > columnIndex)) {
			ICard card = (ICard)element;
			String text = null;

			ICard.DisplayColumns column = myDisplayOrder[columnIndex];

			switch (column) {
				case NAME:
					text = card.getName();
					break;

				case COLOUR:
					text = card.getColour().getDisplayName();
					break;

				case TYPE:
					text = card.getType();
					break;

				case CASTING_COST:
					text = card.getCastingCost();
					break;

				case POWER_TOUGHNESS:
					text = card.getPowerToughnessString();
					break;

				// A DisplayColumns value with no case here leaves the cell null.
				default:
					break;
			}
			
			return text;
		} else {
			return null;
		}
	}
}
