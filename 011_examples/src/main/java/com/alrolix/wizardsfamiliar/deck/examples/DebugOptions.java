/*
 * Builds debug trace option keys as slash-separated paths nested under the plugin's bundle ID.
 */
package com.alrolix.wizardsfamiliar.deck.examples;

@SuppressWarnings("nls")
public class DebugOptions
{
	/**
	 * Evaluated at class load through getID(), so the plugin instance must already exist.
	 */
	public static final String DECK_EXAMPLE_DEBUG = DeckExamplesPlugin.getID() + "/debug"; //$NON-NLS-1$
	public static final String DECK_EXAMPLE_READING = DECK_EXAMPLE_DEBUG + "/readExtension"; //$NON-NLS-1$
	public static final String DECK_EXAMPLE_TREE = DECK_EXAMPLE_DEBUG + "/exampleTree"; //$NON-NLS-1$
}
