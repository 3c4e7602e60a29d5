/*
 * Sets up a JFace colour registry that holds fixed background colours for card information, each
 * stored under a string key for a card category. Every constructor passes its arguments to the
 * matching ColorRegistry constructor and then fills the table, so a new instance already holds all
 * nine entries.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.imageprovider;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Manages the background Colour Objects used for identifying card information.
 */
public class CardInfoColourRegistry extends ColorRegistry {

	/**
	 * Keys that initializeColourTable stores colours under; callers pass one to the inherited get
	 * method to obtain the Colour.
	 */
	public static final String UNKNOWN_BACKGROUND_ID = "card.info.unknown.background";
	public static final String ARTIFACT_BACKGROUND_ID = "card.info.artifact.background";
	public static final String LAND_BACKGROUND_ID = "card.info.land.background";
	public static final String GOLD_BACKGROUND_ID = "card.info.gold.background";
	public static final String BLACK_BACKGROUND_ID = "card.info.black.background";
	public static final String BLUE_BACKGROUND_ID = "card.info.blue.background";
	public static final String GREEN_BACKGROUND_ID = "card.info.green.background";
	public static final String RED_BACKGROUND_ID = "card.info.red.background";
	public static final String WHITE_BACKGROUND_ID = "card.info.white.background";

	/**
	 * Fixed red, green and blue values from 0 to 255 for each category, used for every entry
	 * except the unknown one.
	 */
	private static final RGB ARTIFACT_BACK_RGB = new RGB(145, 160, 175);
	private static final RGB LAND_BACK_RGB = new RGB(165, 130, 95);
	private static final RGB GOLD_BACK_RGB = new RGB(215, 200, 99);
	private static final RGB BLACK_BACK_RGB = new RGB(45, 55, 60);
	private static final RGB BLUE_BACK_RGB = new RGB(75, 170, 220);
	private static final RGB GREEN_BACK_RGB = new RGB(100, 155, 110);
	private static final RGB RED_BACK_RGB = new RGB(200, 85, 60);
	private static final RGB WHITE_BACK_RGB = new RGB(230, 220, 205);

	/**
	 * Each constructor calls super before filling the table, so the registry's maps exist before
	 * put runs.
	 */
	public CardInfoColourRegistry() {
		super();
		this.initializeColourTable();
	}

	public CardInfoColourRegistry(Display display) {
		super(display);
		this.initializeColourTable();
	}

	public CardInfoColourRegistry(Display display, boolean checkDisplayChange) {
		super(display, checkDisplayChange);
		this.initializeColourTable();
	}

	/**
	 * Adds all of the card info background Colours to the Registry.
	 */
	private void initializeColourTable() {
		// Display.getCurrent() returns null off the UI thread, so construction must happen on that
		// thread. Without that, this line throws a NullPointerException.
		this.put(UNKNOWN_BACKGROUND_ID, Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND).getRGB());
		// put records only the RGB values; the registry allocates the actual Colour when get first
		// asks for it.
		this.put(ARTIFACT_BACKGROUND_ID, ARTIFACT_BACK_RGB);
		this.put(LAND_BACKGROUND_ID, LAND_BACK_RGB);
		this.put(GOLD_BACKGROUND_ID, GOLD_BACK_RGB);
		this.put(BLACK_BACKGROUND_ID, BLACK_BACK_RGB);
		this.put(BLUE_BACKGROUND_ID, BLUE_BACK_RGB);
		this.put(GREEN_BACKGROUND_ID, GREEN_BACK_RGB);
		this.put(RED_BACKGROUND_ID, RED_BACK_RGB);
		this.put(WHITE_BACKGROUND_ID, WHITE_BACK_RGB);
	}

}
