/*
 * Adapts a JFace IDialogSettings object to the ISettingsStore interface and passes every read and
 * write straight to it. The getters that take a default first read the raw string and return the
 * default when the key is absent, so a missing key never reaches the typed parsers.
 */
package com.alrolix.lcommon.plugin;

import com.alrolix.lcommon.util.preferences.ISettingsStore;

import org.eclipse.jface.dialogs.IDialogSettings;

/**
 * Implementation of {@link ISettingsStore} in terms of Eclipse dialog settings.
 * 
 */

public class DialogSettingsStore implements ISettingsStore {

    private IDialogSettings myDialogSettings;
    
    public DialogSettingsStore(IDialogSettings settings)
    {
        // Rejecting null here lets every accessor use the field without its own check.
        if (settings == null)
            throw new IllegalArgumentException();
        
        myDialogSettings = settings;
    }
    
    public boolean getBooleanProperty(String key, boolean defaultValue) {
        if (myDialogSettings.get(key) == null)
            return defaultValue;
        else
            return myDialogSettings.getBoolean(key);
    }

    /**
     * With no default, a missing or non-numeric value is left to IDialogSettings.getInt, which
     * throws NumberFormatException.
     */
    public int getIntProperty(String key) {
        return myDialogSettings.getInt(key);
    }

    public int getIntProperty(String key, int defaultValue) {
        // Only an absent key yields defaultValue; a stored value that is not an integer still
        // reaches getInt and throws.
        if (myDialogSettings.get(key) == null)
            return defaultValue;
        else
            return myDialogSettings.getInt(key);
    }

    public String getStringProperty(String key) {
        return myDialogSettings.get(key);
    }

    public String getStringProperty(String key, String defaultValue) {
        String value = myDialogSettings.get(key);
        // A stored empty string is returned as is; only null falls back to the default.
        return (value == null) ? defaultValue : value;
    }

    public void setBooleanProperty(String key, boolean value) {
        myDialogSettings.put(key, value);
    }

    public void setIntProperty(String key, int value) {
        myDialogSettings.put(key, value);
    }

    public void setStringProperty(String key, String value) {
        myDialogSettings.put(key, value);
    }

}
