package com.alrolix.lcommon.plugin.widgets;

import java.util.EventListener;

/**
 * Listens for state change events.
 */
public interface StateChangeListener extends EventListener
{
	/**
	 * Called when the message label's state is changed.
	 * 
	 * @param theE
	 */
	public void stateChanged(MessageLabelStateChangeEvent theE);
}
