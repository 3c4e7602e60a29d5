package com.alrolix.lcommon.plugin.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.bindings.TriggerSequence;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.actions.QuickMenuCreator;
import org.eclipse.ui.keys.IBindingService;

/**
 * An action that pops up a menu at the cursor (or at the focus control's selection); the key
 * bound to its command opens it. Subclasses fill the menu.
 */
public abstract class QuickMenuAction extends Action implements IWorkbenchAction {

	private QuickMenuCreator myCreator = new QuickMenuCreator() {
		@Override
		protected void fillMenu(IMenuManager menu) {
			QuickMenuAction.this.fillMenu(menu);
		}
	};

	/**
	 * @param commandId the command whose key opens the menu; also the action's ID.
	 */
	public QuickMenuAction(String commandId) {
		setId(commandId);
		setActionDefinitionId(commandId);
	}

	@Override
	public void run() {
		if (myCreator != null)
			myCreator.createMenu();
	}

	/**
	 * Fills the menu each time it pops up.
	 */
	protected abstract void fillMenu(IMenuManager menu);

	/**
	 * @return the key bound to the command, formatted for display, or null when no key is bound.
	 */
	public String getShortCutString() {
		IBindingService bindingService = PlatformUI.getWorkbench().getService(IBindingService.class);
		if (bindingService == null)
			return null;
		TriggerSequence binding = bindingService.getBestActiveBindingFor(getActionDefinitionId());
		return binding == null ? null : binding.format();
	}

	/**
	 * May be called more than once.
	 */
	public void dispose() {
		if (myCreator != null) {
			myCreator.dispose();
			myCreator = null;
		}
	}
}
