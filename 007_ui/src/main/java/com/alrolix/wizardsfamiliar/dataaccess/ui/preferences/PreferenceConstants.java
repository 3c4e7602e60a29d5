package com.alrolix.wizardsfamiliar.dataaccess.ui.preferences;

/**
 * These are the keys under which the card image preferences are stored. Renaming a value stops
 * settings already saved under the old key from being read. Each key is also given a default in
 * PreferenceInitializer.
 */
public class PreferenceConstants {

	/**
	 * The path to where on disk scanned card images are stored
	 */
	public static final String PREF_SCANNED_IMAGE_PATH = "scannedImagePathPref"; //$NON-NLS-1$

	/**
	 * A list of file extension for scanned card images
	 */
	public static final String PREF_IMAGE_FILE_EXT = "scannedImageExtensionPref"; //$NON-NLS-1$

	/**
	 * An X,Y offset in pixels into an image, where the card art is expected to
	 * start. Used when cropping scanned card images
	 */
	public static final String PREF_ART_OFFSET_XY = "scannedImageArtXOffset"; //$NON-NLS-1$

	/**
	 * The width and height dimensions, in pixels, that the artwork for the card
	 * expands to. Used when cropping scanned card images.
	 */
	public static final String PREF_ART_DIMENSION = "scannedImageArtDimension"; //$NON-NLS-1$

	/**
	 * The path to where on disk mana symbol images are stored
	 */
	public static final String PREF_MANA_SYMBOLS_IMAGE_PATH = "manaSymbolsImagePathPref"; //$NON-NLS-1$
	
	/**
	 * The path to where on disk expansion symbol images are stored
	 */
	public static final String PREF_EXPANSION_SYMBOLS_IMAGE_PATH = "expansionSymbolsImagePathPref"; //$NON-NLS-1$

}
