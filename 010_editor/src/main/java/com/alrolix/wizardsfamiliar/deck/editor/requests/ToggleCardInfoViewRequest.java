/*
 * A GEF request holding one integer display flag, kept in the request's extended data under
 * CARD_INFO_DISPLAY_BIT.
 */
package com.alrolix.wizardsfamiliar.deck.editor.requests;

import org.eclipse.gef.Request;

public class ToggleCardInfoViewRequest extends Request
{
    public static final String REQ_TOGGLE_INFO_VIEW = "toggle card info view";

    public static final String CARD_INFO_DISPLAY_BIT = "CardInfoDisplayBit";
    
    public ToggleCardInfoViewRequest(int displayFlag)
    {
        super(REQ_TOGGLE_INFO_VIEW);
        getExtendedData().put(CARD_INFO_DISPLAY_BIT, new Integer(displayFlag));
    }
    
    public int getDisplayFlag()
    {
        // Fails if the entry under that key has been removed or replaced by something other than
        // an Integer.
        return ((Integer) getExtendedData().get(CARD_INFO_DISPLAY_BIT)).intValue();
    }
}
