package com.alrolix.wizardsfamiliar.deck.examples;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages 
{
	private static final String BUNDLE_NAME = "com.alrolix.wizardsfamiliar.deck.examples.messages"; //$NON-NLS-1$
	
	/**
	 * Loaded once when the class initializes; a missing bundle file makes the first use of
	 * Messages fail.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
	
	/**
	 * Gets the basic message.
	 * @param key The key value for searching for the message.
	 * @return The non-null contents of the message is it is found.
	 *         If no message can be found the key surrounded by '!' is returned.
	 */
	public static String getString(String key) 
	{
		try 
		{
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key gives "!Some.Key!" instead of throwing, so gaps stay visible in the
			// output.
			return '!' + key + '!';
		}
	}
	
	/**
	 * Gets a formatted message.
	 * @param key The key value for searching for the message.
	 * @param bindings Arguments that are inserted into the format string.
	 * @return The formatted version of the message.
	 */
	public static String getFormattedString(String key, Object ... bindings)
	{
		try
		{
			String pattern = RESOURCE_BUNDLE.getString(key);
			// MessageFormat treats single quotes as escapes, so a pattern needs '' for a literal
			// quote.
			return MessageFormat.format(pattern, bindings);
		}
		catch (MissingResourceException e)
		{
			return '!' + key + '!';
		}
	}

	private Messages() 
	{
	}
}
