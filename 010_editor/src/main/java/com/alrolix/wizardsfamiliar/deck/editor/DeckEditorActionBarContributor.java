/*
 * Sets up the deck editor's shared menu, toolbar and global action wiring. buildActions registers
 * retarget actions for undo, redo, delete, increment, decrement, six card-info toggles and the
 * workbench copy, paste, cut and print commands. contributeToToolBar and contributeToMenu then
 * fetch those actions by id through getAction and place them. A retarget action has no behaviour
 * of its own; it forwards to the handler that the active editor supplies under the same id, so one
 * contributor serves every open deck editor.
 */
package com.alrolix.wizardsfamiliar.deck.editor;

import com.alrolix.wizardsfamiliar.deck.editor.actions.DecrementRetargetAction;
import com.alrolix.wizardsfamiliar.deck.editor.actions.IncrementDecrementAction;
import com.alrolix.wizardsfamiliar.deck.editor.actions.IncrementRetargetAction;
import com.alrolix.wizardsfamiliar.deck.editor.actions.ToggleCardInfoViewAction;
import com.alrolix.wizardsfamiliar.deck.editor.actions.ToggleCardInfoViewRetargetAction;

import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.gef.ui.actions.DeleteRetargetAction;
import org.eclipse.gef.ui.actions.RedoRetargetAction;
import org.eclipse.gef.ui.actions.UndoRetargetAction;
import org.eclipse.gef.ui.actions.ZoomComboContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;

public class DeckEditorActionBarContributor extends ActionBarContributor {

	//==================================================
	// Constants
	//==================================================

	public static final String MB_DECK = "deck"; //$NON-NLS-1$

	/**
	 * Menu id of the card-info submenu; the right-click menu reuses this id, so both submenus
	 * carry the same one.
	 */
	public static final String MB_ADDITIONALINFOVIEW =
		"additionalinfoview"; //$NON-NLS-1$

	//==================================================
	// Protected API
	//==================================================

	@Override
	public void contributeToToolBar(IToolBarManager toolBarManager) {
		super.contributeToToolBar(toolBarManager);

		// Increment / decrement actions
		toolBarManager.add(getAction(IncrementDecrementAction.DECREMENT_ID));
		toolBarManager.add(getAction(IncrementDecrementAction.INCREMENT_ID));
		toolBarManager.add(new Separator());

		// Zoom drop-down
		String[] zoomStrings = new String[] {
				ZoomManager.FIT_ALL, ZoomManager.FIT_HEIGHT,
				ZoomManager.FIT_WIDTH};
		// Besides numeric zoom levels, the combo offers the three fit modes listed above, and it
		// works against the zoom manager of the editor active on this page.
		toolBarManager.add(new ZoomComboContributionItem(getPage(), zoomStrings));
	}

	@Override
	public void contributeToMenu(IMenuManager menuManager) {
		super.contributeToMenu(menuManager);

		// The Deck menu takes its label from the message bundle and carries MB_DECK as its id, so
		// other contributions can find it.
		MenuManager deckMenu = new MenuManager(Messages.
				getString("DeckEditorActionBarContributor.Menu.Deck"), //$NON-NLS-1$
				MB_DECK);
		deckMenu.add(getAction(IncrementDecrementAction.DECREMENT_ID));
		deckMenu.add(getAction(IncrementDecrementAction.INCREMENT_ID));

		deckMenu.add(new Separator());

		MenuManager showInfoMenu = new MenuManager(Messages.
				getString("DeckEditorActionBarContributor.Menu.ShowCardInfo"), //$NON-NLS-1$
				MB_ADDITIONALINFOVIEW);
		// The submenu order set here does not depend on the order in which buildActions registers
		// the toggles, but each getIDFor value must match one of those registered.
		showInfoMenu.add(getAction(ToggleCardInfoViewAction.getIDFor(1)));
		showInfoMenu.add(getAction(ToggleCardInfoViewAction.getIDFor(2)));
		showInfoMenu.add(getAction(ToggleCardInfoViewAction.getIDFor(4)));
		showInfoMenu.add(getAction(ToggleCardInfoViewAction.getIDFor(16)));
		showInfoMenu.add(getAction(ToggleCardInfoViewAction.getIDFor(8)));
		showInfoMenu.add(getAction(ToggleCardInfoViewAction.getIDFor(32)));
		deckMenu.add(showInfoMenu);

		// A trailing additions group gives other contributions a place to append items at the end
		// of the Deck menu.
		deckMenu.add(new Separator(
				org.eclipse.ui.IWorkbenchActionConstants.MB_ADDITIONS));
		// JFace rejects appendToGroup when the menu bar holds no group with this id.
		menuManager.appendToGroup(org.eclipse.ui.IWorkbenchActionConstants.MB_ADDITIONS, deckMenu);
	}

	@Override
	protected void buildActions() {
		// addRetargetAction also registers each action under its id, and the menu and toolbar
		// methods rely on that when they call getAction.
		addRetargetAction(new UndoRetargetAction());
		addRetargetAction(new RedoRetargetAction());
		addRetargetAction(new DeleteRetargetAction());
		addRetargetAction(new IncrementRetargetAction());
		addRetargetAction(new DecrementRetargetAction());

		// Each integer here is what getIDFor turns into an action id, so the menus pass the same
		// values when they fetch these toggles.
		addRetargetAction(new ToggleCardInfoViewRetargetAction(1));
		addRetargetAction(new ToggleCardInfoViewRetargetAction(8));
		addRetargetAction(new ToggleCardInfoViewRetargetAction(4));
		addRetargetAction(new ToggleCardInfoViewRetargetAction(16));
		addRetargetAction(new ToggleCardInfoViewRetargetAction(32));
		addRetargetAction(new ToggleCardInfoViewRetargetAction(2));

		IWorkbenchWindow workbenchWindow = getPage().getWorkbenchWindow();
		addRetargetAction((RetargetAction) ActionFactory.COPY.create(
		        workbenchWindow));
		addRetargetAction((RetargetAction) ActionFactory.PASTE.create(
		        workbenchWindow));
		addRetargetAction((RetargetAction) ActionFactory.CUT.create(
		        workbenchWindow));
		addRetargetAction((RetargetAction) ActionFactory.PRINT.create(
		        workbenchWindow));
	}

	@Override
	protected void declareGlobalActionKeys() {
		// Each id declared here is wired to the action of the same id in the active editor's
		// registry, which is how Select All reaches the editor even though no retarget action is
		// built for it.
		addGlobalActionKey(ActionFactory.PRINT.getId());
		addGlobalActionKey(ActionFactory.SELECT_ALL.getId());
		addGlobalActionKey(ActionFactory.PASTE.getId());
		addGlobalActionKey(ActionFactory.DELETE.getId());
		addGlobalActionKey(ActionFactory.CUT.getId());
		addGlobalActionKey(ActionFactory.COPY.getId());
		addGlobalActionKey(ActionFactory.PASTE.getId());
	}
}
