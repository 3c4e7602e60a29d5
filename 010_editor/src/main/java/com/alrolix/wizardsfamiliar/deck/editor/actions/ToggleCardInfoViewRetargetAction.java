package com.alrolix.wizardsfamiliar.deck.editor.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.actions.RetargetAction;

/**
 * Creates the global action for toggling display of a card
 * information field.
 */
public class ToggleCardInfoViewRetargetAction extends RetargetAction {
	
	/**
	 * Constructor.
	 * @param flag
	 */
	public ToggleCardInfoViewRetargetAction(int flag) {
		// Uses the same ID, text and tooltip as ToggleCardInfoViewAction for this flag, so the
		// editor's action with that flag is the one it runs.
		super(ToggleCardInfoViewAction.getIDFor(flag),
				ToggleCardInfoViewAction.getTextFor(flag),
				IAction.AS_CHECK_BOX);
		
		
		setToolTipText(ToggleCardInfoViewAction.getTooltipFor(flag));
	}

}
