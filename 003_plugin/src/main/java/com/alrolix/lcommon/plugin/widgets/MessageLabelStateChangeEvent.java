package com.alrolix.lcommon.plugin.widgets;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * Message label state change event.
 */
public class MessageLabelStateChangeEvent extends TypedEvent
{
	private static final long serialVersionUID = -3447709654364144202L;

	/** Old state. */
	public MessageLabelState oldState;
	/** New state. */
	public MessageLabelState newState;

	/**
	 * @param source
	 * @param oldState The old state.
	 * @param newState The new state.
	 */
	public MessageLabelStateChangeEvent(Widget source, MessageLabelState oldState, MessageLabelState newState)
	{
		super(source);
		this.oldState = oldState;
		this.newState = newState;
		// The TypedEvent constructor only records the source. The widget and display are set here
		// so listeners can reach them. getDisplay fails if the source is already disposed.
		this.source = source;
		this.widget = source;
		this.display = source.getDisplay();
		
	}
}
