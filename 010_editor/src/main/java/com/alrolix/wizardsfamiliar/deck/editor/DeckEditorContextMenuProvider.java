package com.alrolix.wizardsfamiliar.deck.editor;

import com.alrolix.wizardsfamiliar.deck.editor.actions.CardNameMoreSuggestionAction;
import com.alrolix.wizardsfamiliar.deck.editor.actions.CardNameQuickSuggestionAction;
import com.alrolix.wizardsfamiliar.deck.editor.actions.IncrementDecrementAction;
import com.alrolix.wizardsfamiliar.deck.editor.actions.ToggleCardInfoViewAction;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Creates the right-click menu
 *
 */
public class DeckEditorContextMenuProvider extends ContextMenuProvider {

	//==================================================
	// Constants
	//==================================================

	public static final String GROUP_SUGGESTIONS =
		"com.alrolix.wizardsfamiliar.group.cardnamesuggestions";

	//==================================================
	// Data
	//==================================================

	private ActionRegistry myActionRegistry;

	//==================================================
	// Constructor
	//==================================================
	/**
	 * Creates a new DeckEditorContextMenuProvider
	 * associated with the given viewer and action registry.
	 *
	 * @param viewer
	 * 		the viewer associated with this provider
	 * @param actionRegistry
	 * 		the action registry used to obtain certain actions
	 */
	public DeckEditorContextMenuProvider(EditPartViewer viewer,
			ActionRegistry actionRegistry) {
		// Every menu entry is looked up in the registry each time the menu is built.
		super(viewer);

		// A null registry is rejected here rather than on the first right-click.
		if (actionRegistry == null)
			throw new IllegalArgumentException();
		// Set the action registry
		myActionRegistry = actionRegistry;
	}

	//==================================================
	// ContextMenuProvider Implementation
	//==================================================

	public void buildContextMenu(IMenuManager menuManager) {
		// Add the custom group for suggestions
		menuManager.add(new Separator(GROUP_SUGGESTIONS));

		// Add the standard actions.
		GEFActionConstants.addStandardActionGroups(menuManager);

		// See if there is an active suggestion menu option, and add it
		// if so.
		IAction moreName = getAction(
				CardNameMoreSuggestionAction.MORE_SUGGESTIONS_ID);
		// Suggestions are shown only when the "more" action is enabled for the current selection.
		// The registry entry for that id must be a CardNameMoreSuggestionAction for the cast to
		// hold.
		if (moreName.isEnabled()) {
			String[] suggestions =
				((CardNameMoreSuggestionAction)moreName).
					getSuggestionForSelection();
			// Quick actions are looked up by the base id with the index appended, e.g. the third
			// suggestion uses the base followed by "2". Any index without a registered
			// CardNameQuickSuggestionAction is skipped, so the number shown is limited by how many
			// are registered.
			for (int i = 0; i < suggestions.length; i++) {
				IAction suggestionAction =
					getAction(CardNameQuickSuggestionAction.SUGGESTION_ID_BASE + i);
				if (suggestionAction instanceof CardNameQuickSuggestionAction) {
					CardNameQuickSuggestionAction action =
						(CardNameQuickSuggestionAction) suggestionAction;
					action.setSuggestedName(suggestions[i]);
					menuManager.appendToGroup(GROUP_SUGGESTIONS, action);
				}
			}
			// Append the more option last
			menuManager.appendToGroup(GROUP_SUGGESTIONS, moreName);
		}

		// Undo, redo
		menuManager.appendToGroup(GEFActionConstants.GROUP_UNDO,
				getAction(ActionFactory.UNDO.getId()));
		menuManager.appendToGroup(GEFActionConstants.GROUP_UNDO,
				getAction(ActionFactory.REDO.getId()));

		// Copy, cut, paste
		menuManager.appendToGroup(GEFActionConstants.GROUP_COPY,
				getAction(ActionFactory.COPY.getId()));
        menuManager.appendToGroup(GEFActionConstants.GROUP_COPY,
				getAction(ActionFactory.CUT.getId()));
		menuManager.appendToGroup(GEFActionConstants.GROUP_COPY,
				getAction(ActionFactory.PASTE.getId()));

		// "Delete"
		menuManager.appendToGroup(GEFActionConstants.GROUP_EDIT,
				getAction(ActionFactory.DELETE.getId()));


		// Select All
		menuManager.appendToGroup(GEFActionConstants.GROUP_EDIT,
				getAction(ActionFactory.SELECT_ALL.getId()));

		// Direct edit (or "edit")
		IAction directEdit = getAction(GEFActionConstants.DIRECT_EDIT);
		// Direct edit is listed only when enabled. Delete and select all are always listed and
		// simply appear disabled.
		if (directEdit.isEnabled()) {
			menuManager.appendToGroup(GEFActionConstants.GROUP_EDIT,
					directEdit);
		}

		// Additional card info menu
		MenuManager showInfoMenu = new MenuManager(Messages.
				getString("DeckEditorContextMenuProvider.Menu.ShowCardInfo"), //$NON-NLS-1$
				DeckEditorActionBarContributor.MB_ADDITIONALINFOVIEW);
		// Keep this order in step with the Deck menu in DeckEditorActionBarContributor.
		showInfoMenu.add(getAction(ToggleCardInfoViewAction.getIDFor(1)));
		showInfoMenu.add(getAction(ToggleCardInfoViewAction.getIDFor(2)));
		showInfoMenu.add(getAction(ToggleCardInfoViewAction.getIDFor(4)));
		showInfoMenu.add(getAction(ToggleCardInfoViewAction.getIDFor(16)));
		showInfoMenu.add(getAction(ToggleCardInfoViewAction.getIDFor(8)));
		showInfoMenu.add(getAction(ToggleCardInfoViewAction.getIDFor(32)));
		// Uses the same submenu id as the menu bar's card info menu.
		menuManager.appendToGroup(GEFActionConstants.MB_ADDITIONS,
				showInfoMenu);

		// "Increment" and "Decrement"
		IAction incrementAction = getAction(IncrementDecrementAction.INCREMENT_ID);
		// Increment and decrement are left out entirely when disabled, rather than shown disabled.
		if (incrementAction.isEnabled()) {
			menuManager.appendToGroup(GEFActionConstants.GROUP_REST,
					incrementAction);
		}
		IAction decrementAction = getAction(IncrementDecrementAction.DECREMENT_ID);
		if (decrementAction.isEnabled()) {
			menuManager.appendToGroup(GEFActionConstants.GROUP_REST,
					decrementAction);
		}
	}

	//==================================================
	// Private Methods
	//==================================================
	/**
	 * Returns the action registered with this provider's
	 * {@link ActionRegistry} with the given id.
	 *
	 * @param id
	 * 		the id of the action to be returned
	 * @return the action registered with this provider's
	 * 		<code>ActionRegistry</code> with the given id
	 */
	private IAction getAction(String id) {
		return myActionRegistry.getAction(id);
	}

}
