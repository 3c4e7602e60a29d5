/*
 * Registers default values in the plugin's preference store for the card image settings, so each
 * key has a value before the user saves one.
 */
package com.alrolix.wizardsfamiliar.dataaccess.ui.preferences;

import com.alrolix.wizardsfamiliar.dataaccess.ui.DataAccessUIPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Initialize Preference Defaults
 * 
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	@Override
	public void initializeDefaultPreferences() {
		IPreferenceStore theStore = DataAccessUIPlugin.getInstance().getPreferenceStore();

		theStore.setDefault(PreferenceConstants.PREF_SCANNED_IMAGE_PATH, ""); //$NON-NLS-1$
		// The extension list is a single semicolon-separated string holding four default
		// extensions; every other key defaults to an empty string.
		theStore.setDefault(PreferenceConstants.PREF_IMAGE_FILE_EXT, 
				".jpg;.png;.tiff;.bmp"); //$NON-NLS-1$
		theStore.setDefault(PreferenceConstants.PREF_ART_DIMENSION, ""); //$NON-NLS-1$
		theStore.setDefault(PreferenceConstants.PREF_ART_OFFSET_XY, ""); //$NON-NLS-1$
		theStore.setDefault(PreferenceConstants.PREF_MANA_SYMBOLS_IMAGE_PATH, ""); //$NON-NLS-1$
		theStore.setDefault(PreferenceConstants.PREF_EXPANSION_SYMBOLS_IMAGE_PATH, ""); //$NON-NLS-1$
	}

}
