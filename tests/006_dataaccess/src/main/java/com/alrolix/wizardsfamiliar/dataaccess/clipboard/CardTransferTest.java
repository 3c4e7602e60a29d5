/*
 * Checks that a list of position-and-card pairs, put on the system clipboard through CardTransfer,
 * comes back with the same positions in the same order and the very same card objects the plugin's
 * object factory returned. It also checks both null cases: an empty list yields no data object,
 * and an array holding anything other than the transfer's own data converts to null.
 */
package com.alrolix.wizardsfamiliar.dataaccess.clipboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Vector;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;

/** Cards with their positions go through the clipboard and come back as the same cards. */
class CardTransferTest {

    @Test
    void cardsRoundTripThroughTheClipboard() throws Exception {
        IObjectFactory factory = DataAccessPlugin.getInstance().getObjectFactory();
        Vector<Pair<Integer, ICard>> cards = new Vector<Pair<Integer, ICard>>();
        cards.add(new Pair<Integer, ICard>(3, factory.getCardByName("Hunter’s Mark")));
        cards.add(new Pair<Integer, ICard>(0, factory.getCardByName("Forest")));
        // Display.getCurrent() gives the display of the calling thread, so this test must run on a
        // thread that owns an SWT display. The finally block disposes the clipboard whether or not
        // an assertion fails.
        Clipboard clipboard = new Clipboard(Display.getCurrent());
        try {
            clipboard.setContents(new Object[] { CardTransfer.createDataObject(cards) },
                    new Transfer[] { CardTransfer.getInstance() });
            Pair<Integer, ICard>[] back = CardTransfer.convertDataObject(clipboard.getContents(CardTransfer.getInstance()));
            assertEquals(2, back.length);
            assertEquals(Integer.valueOf(3), back[0].left);
            // assertSame, not assertEquals: the conversion must yield the identical card instance
            // the factory handed out, not an equal copy.
            assertSame(cards.get(0).right, back[0].right);
            assertEquals(Integer.valueOf(0), back[1].left);
            assertSame(cards.get(1).right, back[1].right);
        } finally {
            clipboard.dispose();
        }
        assertNull(CardTransfer.createDataObject(new Vector<Pair<Integer, ICard>>()));
        assertNull(CardTransfer.convertDataObject(new Object[] { "Forest" }));
    }
}
