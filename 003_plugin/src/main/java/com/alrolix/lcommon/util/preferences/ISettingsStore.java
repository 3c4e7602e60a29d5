/*
 * Declares typed getters and setters for settings looked up by string key. The two-argument
 * getters take a fallback value; the one-argument int and String getters take none.
 */
package com.alrolix.lcommon.util.preferences;

/**
 * A store of named settings.
 */
public interface ISettingsStore {

    boolean getBooleanProperty(String key, boolean defaultValue);

    int getIntProperty(String key);

    int getIntProperty(String key, int defaultValue);

    String getStringProperty(String key);

    String getStringProperty(String key, String defaultValue);

    void setBooleanProperty(String key, boolean value);

    void setIntProperty(String key, int value);

    void setStringProperty(String key, String value);
}
