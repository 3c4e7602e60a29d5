package com.alrolix.wizardsfamiliar.deck.editor.actions;

import com.alrolix.wizardsfamiliar.deck.editor.DeckEditor;
import com.alrolix.wizardsfamiliar.deck.editor.Messages;
import com.alrolix.wizardsfamiliar.deck.editor.parts.DeckEditPart;
import com.alrolix.wizardsfamiliar.deck.editor.requests.ToggleCardInfoViewRequest;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Toggles whether to show particular information fields on the card view of the deck editor.
 */
public class ToggleCardInfoViewAction extends SelectionAction {
	/** Base value used to construct the action ID. */
	public static String BASE_ID = "com.alrolix.wizardsfamiliar.deck.editor.actions.togglecardinfoview"; //$NON-NLS-1$
	
	/**
	 * One request built from the flag is reused for every run and for reading the checked state,
	 * so the flag is fixed for the life of the action.
	 */
	private ToggleCardInfoViewRequest myRequest;
	
	/**
	 * Constructor
	 *
	 * @param part
	 *            associated editor part
	 * @param flag
	 *            identify the view to be toggled
	 */
	public ToggleCardInfoViewAction(IWorkbenchPart part, int flag) {
		// A check box action, so its checked state can mirror whether the field's bit is set in
		// the deck's display mask.
		super(part, SelectionAction.AS_CHECK_BOX);
		myRequest = new ToggleCardInfoViewRequest(flag);
		
		this.setText(getTextFor(flag));
		// The retarget action builds its ID with getIDFor too, so both must be given the same flag
		// to be linked.
		this.setId(getIDFor(flag));
		this.setToolTipText(getTooltipFor(flag));
	}
	
	/**
	 * @param flag
	 * @return action ID associated with the flag
	 */
	public static String getIDFor(int flag) {
		String resourceID = null;
		
		// Flags are single bits 1, 2, 4, 8, 16 and 32; any other value, including a combination
		// such as 3, falls to the default case. For example, flag 8 gives BASE_ID + ".editions".
		switch(flag) {
		case 1: // casting cost
			resourceID = ".castingcost"; //$NON-NLS-1$
			break;
		case 2: // type
			resourceID = ".type"; //$NON-NLS-1$
			break;
		case 8: // editions
			resourceID = ".editions"; //$NON-NLS-1$
			break;
		case 4: // power / toughness
			resourceID = ".powertoughness"; //$NON-NLS-1$
			break;
		case 16: // rarity
			resourceID = ".rarity"; //$NON-NLS-1$
			break;
		case 32: // rules text
			resourceID = ".rulestext"; //$NON-NLS-1$
			break;
		default:
			// Unrecognized flag
			resourceID = ".unknown"; //$NON-NLS-1$
			break;
		}
		return new StringBuilder().append(BASE_ID).append(resourceID).toString();
	}
	
	/**
	 * @param flag
	 * @return language specific tooltip associate with the flag
	 */
	public static String getTooltipFor(int flag) {
		String retval = null;
		
		switch(flag) {
		case 1: // casting cost
			retval = Messages.getString("ToggleCardInfoViewAction.Tooltip.DisplayCastingCost"); //$NON-NLS-1$
			break;
		case 2: // type
			retval = Messages.getString("ToggleCardInfoViewAction.Tooltip.DisplayType"); //$NON-NLS-1$;
			break;
		case 8: // editions
			retval = Messages.getString("ToggleCardInfoViewAction.Tooltip.DisplayEditions"); //$NON-NLS-1$
			break;
		case 4: // power / toughness
			retval = Messages.getString("ToggleCardInfoViewAction.Tooltip.DisplayPowerToughness"); //$NON-NLS-1$
			break;
		case 16: // rarity
			retval = Messages.getString("ToggleCardInfoViewAction.Tooltip.DisplayRarity"); //$NON-NLS-1$
			break;
		case 32: // rules text
			retval = Messages.getString("ToggleCardInfoViewAction.Tooltip.DisplayRulesText"); //$NON-NLS-1$;
			break;
		default:
			// Unrecognized flag
			retval = ""; //$NON-NLS-1$;
			break;
		}
		
		return retval;
	}
	
	/**
	 * @param flag
	 * @return language specific text for the flag
	 */
	public static String getTextFor(int flag) {
		String retval = null;
		
		switch(flag) {
		case 1: // casting cost
			retval = Messages.getString("ToggleCardInfoViewAction.Name.DisplayCastingCost"); //$NON-NLS-1$
			break;
		case 2: // type
			retval = Messages.getString("ToggleCardInfoViewAction.Name.DisplayType"); //$NON-NLS-1$
			break;
		case 8: // editions
			retval = Messages.getString("ToggleCardInfoViewAction.Name.DisplayEditions"); //$NON-NLS-1$
			break;
		case 4: // power / toughness
			retval = Messages.getString("ToggleCardInfoViewAction.Name.DisplayPowerToughness"); //$NON-NLS-1$
			break;
		case 16: // rarity
			retval = Messages.getString("ToggleCardInfoViewAction.Name.DisplayRarity"); //$NON-NLS-1$
			break;
		case 32: // rules text
			retval = Messages.getString("ToggleCardInfoViewAction.Name.DisplayRulesTtext"); //$NON-NLS-1$
			break;
		default:
			// Unrecognized flag
			retval = Messages.getString("ToggleCardInfoViewAction.Name.DisplayUnknown"); //$NON-NLS-1$
			break;
		}
		
		return retval;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.ui.actions.UpdateAction#calculateEnabled()
	 */
	protected boolean calculateEnabled() {
		// The workbench part must be a DeckEditor or this cast throws ClassCastException.
		DeckEditor editor = (DeckEditor) getWorkbenchPart();
        DeckEditPart contents = editor.getDeckEditPart();
        int flag = myRequest.getDisplayFlag();
        
        // Checked only when the flag's bit is set in the deck's mask. For example, mask 5 with
        // flag 4 gives 4, so checked; mask 5 with flag 2 gives 0, so unchecked. With no deck part
        // it is always unchecked.
        if ((contents != null) && ((contents.getDeck().getCardInfoDisplayMask() & flag) > 0)) {
        	setChecked(true);
        } else {
        	setChecked(false);
        }
		
		boolean enabled;
        // The checked state above is updated even when the action ends up disabled, so a read-only
        // deck still shows which fields are displayed.
        if ((contents != null) && (!contents.isReadOnly())) {
            enabled = true;
	    } else {
            enabled = false;
	    }
		
		return enabled;
	}
	
	/* (non-Javadoc)
     * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#run()
     */
    public void run() {
        execute(getCommand());
        // Recalculates the checked and enabled state after the command has run, so the check box
        // follows the deck's new mask.
        update();
    }
    
    /**
     * @return command to toggle display of information on card display
     */
    private Command getCommand() {
        DeckEditor editor = (DeckEditor) getWorkbenchPart();
        DeckEditPart myPart = editor.getDeckEditPart();
        // Assumes a deck edit part exists; calculateEnabled enables the action only when one is
        // present.
        return myPart.getCommand(myRequest);
    }
}
