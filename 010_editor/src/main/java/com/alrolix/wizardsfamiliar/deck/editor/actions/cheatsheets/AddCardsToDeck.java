package com.alrolix.wizardsfamiliar.deck.editor.actions.cheatsheets;

import com.alrolix.wizardsfamiliar.deck.editor.DeckEditor;
import com.alrolix.wizardsfamiliar.deck.editor.EditorPlugin;
import com.alrolix.wizardsfamiliar.deck.editor.Messages;
import com.alrolix.wizardsfamiliar.deck.editor.actions.PasteAction;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.cheatsheets.ICheatSheetAction;
import org.eclipse.ui.cheatsheets.ICheatSheetManager;

/**
 * Action to enable cheat sheet interface to update the 
 * decks created in the editor.  The card arguments are
 * placed on the clipboard as text and pasted into the
 * first open deck editor.
 */
public class AddCardsToDeck extends Action implements ICheatSheetAction {

	/* (non-Javadoc)
	 * @see org.eclipse.ui.cheatsheets.ICheatSheetAction#run(java.lang.String[], org.eclipse.ui.cheatsheets.ICheatSheetManager)
	 * 
	 * The arguments sent in should contain a list of cards, one per argument. 
	 */
	public void run(String[] params, ICheatSheetManager manager) {
		/* Find the currently open deck editor.  For now this will just be the first one we find. */
	    IEditorReference[] theEditors = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
	    									.getActivePage().findEditors(null, DeckEditor.ID,
	    											IWorkbenchPage.MATCH_ID);
	    // No deck editor is open, so the else branch logs an error and reports failure to the
	    // cheat sheet.
	    if ((theEditors != null) && (theEditors.length != 0)){
	    	// Passing false does not restore the editor; an editor that has not been restored
	    	// returns null and goes to the error branch.
	    	IEditorPart theEditor = theEditors[0].getEditor(false);
	    	
	    	// Only the first matching editor is used, even when several deck editors are open.
	    	if ((theEditor != null) && (theEditor instanceof DeckEditor)) {
	    		DeckEditor theDeckEditor = (DeckEditor) theEditor;
	    		/* Set up the paste action. */
	    		IAction paste = new PasteAction(theDeckEditor);
	    		
	    		/* Put the card text on the clipboard. */
	    		FillClipboardWithTextCards clipboard = new FillClipboardWithTextCards(params);
	    		/* Set the contents and run the paste. */
	    		clipboard.setContents();
	    		// The paste reads the clipboard that was just filled, so setContents must come
	    		// before run.
	    		paste.run();
	    	}
	    	else {
	    		/* Log an error because we couldn't find a current DeckEditor for some reason. */
	    		IStatus theStatus = new Status(IStatus.ERROR, EditorPlugin.getID(),
	    				IStatus.OK, Messages.getString("AddCardsToDeck.Error.CannotFindCurrentDeckEditor"),  //$NON-NLS-1$
	    					null);
	    		EditorPlugin.getDefault().getLog().log(theStatus);
	    		// Tells the cheat sheet this step failed. The success branch never calls
	    		// notifyResult.
	    		this.notifyResult(false);
	    	}
	    }
	    else {
	    	/* Log an error because we couldn't find a DeckEditor. */
			IStatus theStatus = new Status(IStatus.ERROR, EditorPlugin.getID(),
					IStatus.OK, Messages.getString("AddCardsToDeck.Error.NoDeckEditor"),  //$NON-NLS-1$
						null);
			EditorPlugin.getDefault().getLog().log(theStatus);
			this.notifyResult(false);
	    	
	    }
	}

}
