package com.alrolix.wizardsfamiliar.cardrulings;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{

	private static final String BUNDLE_NAME = "com.alrolix.wizardsfamiliar.cardrulings.messages";

	/**
	 * Loaded when the class initializes, so a missing bundle makes class loading fail rather than
	 * each lookup.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE =
			ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * Retrieves a string in the messages_xx.properties bundle of default language.
	 * 
	 * @param key The key of the string to retrieve.
	 * @return The string in the specified properties file, or the key enclosed
	 * 		in ! (exclamation marks) if the key can't be found in the properties file.
	 */
	public static String getString (String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			// A missing key gives the key wrapped in exclamation marks instead of throwing, e.g.
			// "Foo.Title" gives "!Foo.Title!".
			return '!' + key + '!';
		}
	}

	/**
	 * Retrieves a string in the messages_xx.properties bundle of default
	 * language after inserting the specified parameters in to the string.
	 * 
	 * @param key The key of the string to retrieve.
	 * @param parameters The parameters to insert in to the string.
	 * @return The string in the specified properties file, or the key enclosed
	 * 		in ! (exclamation marks) if the key can't be found in the properties file.
	 */
	public static String getFormattedString (String key, Object... parameters)
	{
		// MessageFormat rules apply, so a single quote in the text starts quoting. A missing key
		// yields "!key!" with the parameters dropped.
		return MessageFormat.format(getString(key), parameters);
	}

	private Messages ()
	{
	}
	
}
