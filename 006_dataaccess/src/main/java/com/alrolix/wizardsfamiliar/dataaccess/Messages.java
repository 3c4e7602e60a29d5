package com.alrolix.wizardsfamiliar.dataaccess;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Creates the resource bundle for locale-specific fields. See the 
 * corresponding properties file. 
 */
public class Messages {
    /**
     * The name of my resource bundle. 
     */
    private static final String BUNDLE_NAME = "com.alrolix.wizardsfamiliar.dataaccess.messages"; //$NON-NLS-1$

    /**
     * My resource bundle, populated from the properties file. 
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
            .getBundle(BUNDLE_NAME);

    /** 
     * Pull out the specific resource matching the id. 
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key returns the key between '!' marks, so "title" becomes "!title!". The
            // gap then shows on screen instead of throwing.
            return '!' + key + '!';
        }
    }
    
    /**
     * Pull out the specific resource matching the id, formatted
     * with the provided arguments. 
     */
    public static String getFormattedString(String key, Object ... arguments) {
        try {
            // Placeholders such as {0} are filled from the arguments. MessageFormat treats single
            // quotes in the properties text as escapes.
            return MessageFormat.format(RESOURCE_BUNDLE.getString(key), arguments);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }

    /**
     * Holds only static lookups, so no instances are made.
     */
    private Messages() {
    }
}
