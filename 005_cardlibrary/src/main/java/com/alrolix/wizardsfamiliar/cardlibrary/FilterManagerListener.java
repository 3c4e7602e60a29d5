package com.alrolix.wizardsfamiliar.cardlibrary;

/**
 * Listeners register through CardLibraryFilterManager.addFilterManagerListener.
 */
public interface FilterManagerListener
{
	/**
	 * Called to indicate the list of filters has changed.
	 */
	public void filterListChanged(CardLibraryFilterManager inChangedManager);
}
