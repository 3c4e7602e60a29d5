package com.alrolix.lcommon.plugin.widgets;

/**
 * Represents the possible states of the label.
 */
public enum MessageLabelState
{
	/**
	 * Normal state, nothing to displayed.
	 */
	NORMAL,

	/**
	 * Informational state.
	 */
	INFO,
	
	/**
	 * Warning state.
	 */
	WARNING,

	/**
	 * Error state.
	 */
	ERROR
}
