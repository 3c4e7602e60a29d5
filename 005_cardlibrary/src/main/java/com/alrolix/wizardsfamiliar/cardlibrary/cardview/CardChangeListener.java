/*
 * Callback receiving the view part whose displayed card changed.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.cardview;

import org.eclipse.ui.part.ViewPart;

public interface CardChangeListener {
	public void cardChanged(ViewPart cardChangeView);
}
