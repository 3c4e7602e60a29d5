/*
 * Looks up localized strings in the com.garvitor.dangelo.rulings.messages resource bundle, which
 * is loaded once during class initialization. A missing key returns the key wrapped in exclamation
 * marks, such as "!Foo!", instead of throwing. getFormattedString applies MessageFormat to that
 * result.
 */
package com.garvitor.dangelo.rulings;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.garvitor.dangelo.rulings.messages";
	private static final ResourceBundle RESOURCE_BUNDLE;
	
	static {
		RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
	}

	public static String getString(String key) {
		String value = null;
		
		try {
			value = RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			value = new StringBuilder(String.valueOf('!'))
				.append(key)
				.append('!')
				.toString();
		}
		return value;
	}
	
	public static String getFormattedString(String key, Object... args) {
		return MessageFormat.format(getString(key), args);
	}
	
	private Messages() {}
}
