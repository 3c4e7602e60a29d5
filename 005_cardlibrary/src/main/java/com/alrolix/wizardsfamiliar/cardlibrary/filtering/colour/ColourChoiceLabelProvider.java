/*
 * Gives combo and dialog rows their text: a colour's display name, or a string as it is.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.filtering.colour;

import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;

import org.eclipse.jface.viewers.LabelProvider;

public class ColourChoiceLabelProvider extends LabelProvider {

	public String getText(Object element) {
		
		if (element instanceof ICard.Colour) {
			ICard.Colour colour = (ICard.Colour) element;
			return colour.getDisplayName();
		}
		
		if (element instanceof String) {
			return (String) element;
		}
		
		// Any other element falls back to its toString text.
		return element.toString();
	}
}
