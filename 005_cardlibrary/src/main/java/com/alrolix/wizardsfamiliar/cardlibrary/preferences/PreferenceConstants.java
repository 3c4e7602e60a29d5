package com.alrolix.wizardsfamiliar.cardlibrary.preferences;

/**
 * Constant definitions for plug-in preferences
 */
public class PreferenceConstants {

    /* A string containing a list of filter names separated by commas. */
    public static final String PREF_FILTER_LIST = "filterList"; //$NON-NLS-1$

    /* The name of the default filter to be displayed. */
    public static final String PREF_DEFAULT_FILTER = "defaultFilter"; //$NON-NLS-1$
}
