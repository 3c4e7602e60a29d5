/*
 * Reads localized strings from one resource bundle, loaded once when the class initializes. When a
 * key is missing, it returns the key wrapped in exclamation marks, so an absent translation shows
 * up in the UI instead of throwing.
 */
package com.alrolix.wizardsfamiliar.dataaccess.ui;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = "com.alrolix.wizardsfamiliar.dataaccess.ui.messages";

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
    
    public static String getFormattedString(String theKey, Object... theArgs) {
        try {
            // The arguments fill MessageFormat placeholders such as {0} in the bundle text; a
            // missing key returns the marked key without formatting.
            return MessageFormat.format(RESOURCE_BUNDLE.getString(theKey), theArgs);
        } catch (MissingResourceException e) {
            return '!' + theKey + '!';
        }
    }

    private Messages() {
    }
}
