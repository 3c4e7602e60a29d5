/*
 * Looks up user-visible strings in the messages resource bundle, which is loaded once when the
 * class initialises.
 */
package com.alrolix.wizardsfamiliar.cardlibrary;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * String provider definition
 */
public class Messages 
{
	private static final String BUNDLE_NAME = "com.alrolix.wizardsfamiliar.cardlibrary.messages"; //$NON-NLS-1$
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
	
	public static String getString(final String key) 
	{
		// A missing key yields the key between exclamation marks, so key X shows as !X! instead of
		// throwing.
		try {return RESOURCE_BUNDLE.getString(key);}
		catch (MissingResourceException e){return '!' +key+ '!';}
    }
	
	public static String getFormattedString(final String key, Object... arguments) 
	{
		try {return MessageFormat.format(RESOURCE_BUNDLE.getString(key), arguments);}
		catch (MissingResourceException e){return '!' +key+ '!';}
    }
	
	private Messages() {}
}
