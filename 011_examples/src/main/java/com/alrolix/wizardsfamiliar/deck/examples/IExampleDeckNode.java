package com.alrolix.wizardsfamiliar.deck.examples;

import java.net.URL;

/**
 * IExampleDeckNode nodes are added to the example
 * category nodes to provide examples of the use of decks.
 */
public interface IExampleDeckNode
		extends IExampleNode
{
	/**
	 * Get the URL for the example deck.
	 * 
	 * @return URL for the deck file being used
	 *          to demonstrate deck capabilities.
	 */
	public URL getURL();
}
