/*
 * Contract for receiving the new set of selected basic types.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.filtering.type;

public interface ITypeSelectionChangeListener {
	public void typeSelectionChanged(TypeSelectionEvent event);
}
