package com.alrolix.wizardsfamiliar.deck.editor;

/**
 * <p>
 * Debug options for the deck editor.
 * </p>
 *
 */
public class DebugOptions {
	//==================================================
	// Constants
	//==================================================

	public static final String DECK_EDITOR_DEBUG =
		EditorPlugin.getID() + "/debug"; //$NON-NLS-1$

	/**
	 * Option keys nest under the editor debug key, e.g. "<plugin id>/debug/clipboardReading".
	 */
	public static final String CLIPBOARD_READ =
		DECK_EDITOR_DEBUG + "/clipboardReading"; //$NON-NLS-1$

	public static final String CLIPBOARD_LINEPARSE =
		DECK_EDITOR_DEBUG + "/clipboardLineParse"; //$NON-NLS-1$

	public static final String CLIPBOARD_SAVEXML =
			DECK_EDITOR_DEBUG + "/clipboardSaveXML"; //$NON-NLS-1$
}
