package com.alrolix.wizardsfamiliar.cardrulings.preferences;

/**
 * Holds the keys this plugin uses in its preference store.
 */
public class PreferenceConstants {

    /**
     * The value within the preference store which contains a user's preferred
     * filtering set on the rulings categories.
     */
    public static final String P_FILTERED_CATEGORIES = "filteredCategories";

}
