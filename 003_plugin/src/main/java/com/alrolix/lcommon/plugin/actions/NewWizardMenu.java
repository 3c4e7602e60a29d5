package com.alrolix.lcommon.plugin.actions;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.BaseNewWizardMenu;

/**
 * The New menu's items: the new-wizard shortcuts of the active perspective and "Other..." for
 * the whole new-wizard dialog.
 */
public class NewWizardMenu extends BaseNewWizardMenu {

	public NewWizardMenu(IWorkbenchWindow window) {
		super(window, null);
	}
}
