/*
 * Joins card text items into newline-terminated text when constructed, then setContents puts that
 * text on the system clipboard as plain text through a short-lived SWT Clipboard. A null or empty
 * item array stores null data, so setContents later returns without touching the clipboard.
 */
package com.alrolix.wizardsfamiliar.deck.editor.actions.cheatsheets;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

public class FillClipboardWithTextCards {
	private Transfer[] myFormats;
	private Object[] myData;
	/**
	 * Constructor.
	 * 
	 * @param items
	 */
	public FillClipboardWithTextCards(String[] items) {
		// set up transfers the are available
		myFormats = new Transfer[1];
		myFormats[0] = TextTransfer.getInstance();
		myData = new Object[1];
		myData[0] = this.createTextTransferData(items);
	}

	public void setContents(Display display) {
		// Null only when the constructor received a null or empty array.
		if (myData[0] == null)
			return;
		Clipboard clipboard = null;
		try {
			clipboard = new Clipboard(display);
			clipboard.setContents(myData, myFormats);
		} finally {
			// The clipboard is disposed even if setting the contents throws.
			if (clipboard != null)
				clipboard.dispose();
		}
	}
	
	public void setContents() {
		// Display.getCurrent() is null off the UI thread, so call this from the UI thread.
		setContents(Display.getCurrent());
	}
	
	/**
	 * Joins the non null items into newline terminated text.
	 */
	private Object createTextTransferData(String[] items) {
		// only do if there's something to show
		if (items == null || items.length == 0)
			return null;

		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < items.length; i++) {
			String item = items[i];
			if (item != null) {
				buffer.append(item);
				// Null items are skipped, so {"Forest", null, "Island"} gives "Forest\nIsland\n".
				buffer.append("\n");
			}
		}
		return buffer.toString();
	}

}
