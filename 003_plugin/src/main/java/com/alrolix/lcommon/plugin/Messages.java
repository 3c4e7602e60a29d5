package com.alrolix.lcommon.plugin;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.alrolix.lcommon.plugin.messages"; //$NON-NLS-1$

	/**
	 * Loaded once with the class. If the bundle file is absent, class initialisation fails instead
	 * of falling back.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {}
	
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key yields the key wrapped in exclamation marks, e.g. "!Foo.Bar!", so gaps
			// show in the UI instead of throwing.
			return '!' + key + '!';
		}
	}
	
	/**
	 * Returns the specified message formatted using the supplied parameters.
	 * 
	 * @param key
	 *            The key to pull from the resource bundle.
	 * @param params
	 *            The parameters to apply to the message.
	 * @return The message.
	 */
	public static String getFormattedString(String key, Object... params) {
		String formattedMessage;

	    try {
			MessageFormat formatter = new MessageFormat(RESOURCE_BUNDLE.getString(key));
			// Placeholders such as {0} and {1} are filled from params in order.
			formattedMessage = formatter.format(params);
		} 
	    catch (MissingResourceException exception)
		{
			formattedMessage = '!' + key + '!';
		}

	    return formattedMessage;
	}
}
