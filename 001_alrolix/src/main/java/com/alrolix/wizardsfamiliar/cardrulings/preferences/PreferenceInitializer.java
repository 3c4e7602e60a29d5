/*
 * Registers the default value of the rulings category filter preference in the card rulings
 * plugin's preference store, which RulingsPreferencePage reads back when the user restores
 * defaults.
 */
package com.alrolix.wizardsfamiliar.cardrulings.preferences;

import com.alrolix.wizardsfamiliar.cardrulings.CardRulingsPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences
     * ()
     */
    @Override
    public void initializeDefaultPreferences() {
        IPreferenceStore store = CardRulingsPlugin.getInstance().getPreferenceStore();
        // The default is an empty string, which the preference page's performDefaults parses with
        // convertStringToMap.
        store.setDefault(PreferenceConstants.P_FILTERED_CATEGORIES, "");
    }

}
