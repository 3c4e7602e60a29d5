package com.alrolix.wizardsfamiliar.deck.editor;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A mechanism for accessing messages from resource bundles.
 *
 */
public class Messages
{

	private static final String BUNDLE_NAME = "com.alrolix.wizardsfamiliar.deck.editor.messages"; //$NON-NLS-1$

	/**
	 * The bundle is loaded when the class is initialised. If it cannot be found, getBundle throws
	 * and no message can be read.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(BUNDLE_NAME);

	/**
     * Obtain a string from the given key.
     * @param key the key read from the resource bundle.
     * @return the value of the key.  If it wasn't found, then return the
	 *         key placed in exclamation points (!)
     */
    public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		} 
		catch (MissingResourceException e)
		{
			// A missing key comes back wrapped in exclamation marks instead of failing, e.g.
			// "Foo.Bar" gives "!Foo.Bar!".
			return '!' + key + '!';
		}
	}
    
    /**
     * Format the string captured by the given key.
     * 
     * @param aKey the key into the resource bundle.
     * @param anArgs the arguments that should be added into the formatted string.
	 * 
     * @return the formatted string or the key placed in exclamation points (!) if 
     *         it wasn't defined.
     */
    public static String getFormattedString(String aKey, Object... anArgs)
    {
        try
        {
        	// The arguments fill the numbered placeholders, e.g. "Deck {0}" with "a" gives "Deck
        	// a".
        	String formattedString = MessageFormat.format(RESOURCE_BUNDLE.getString(aKey), anArgs);
            return formattedString;
        } 
        catch (MissingResourceException e)
        {
            return '!' + aKey + '!';
        }
    }

	/*
	 * Private constructor
	 * 
	 * This class should never be instantiated.
	 */
	private Messages() { }

}
