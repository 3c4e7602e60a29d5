package com.alrolix.wizardsfamiliar;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message utility class
 */
public class Messages {

	/** Resource binding name */
	private static final String BUNDLE_NAME = "com.alrolix.wizardsfamiliar.messages"; //$NON-NLS-1$

	/** Resource bundle */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * @param key
	 *            message key
	 * @return localized message text
	 */
	public static String getString(final String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	/**
	 * @param key
	 *            message key
	 * @param parameters Parameters to put into formatter
	 * @return localized message text
	 */
	public static String getFormattedString(final String key, Object ... parameters) {
		return MessageFormat.format(Messages.getString(key), parameters);
	}
	
	/**
	 * Private constructor to block instances
	 */
	private Messages() {
	}
}
