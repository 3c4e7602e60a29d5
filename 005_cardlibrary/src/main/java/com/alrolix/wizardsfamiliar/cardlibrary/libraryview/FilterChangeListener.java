package com.alrolix.wizardsfamiliar.cardlibrary.libraryview;

/**
 * Notified by CardLibrary whenever its filter is set or refreshed.
 */
public interface FilterChangeListener {
	/**
	 * filterChanged
	 *
	 * Notifies the listener that the source has updated
	 * this filter in some way and we should update
	 * as needed.
	 *
	 * @param source -- the part that is the source of the event
	 */
	public void filterChanged(CardLibrary source) ;
}
