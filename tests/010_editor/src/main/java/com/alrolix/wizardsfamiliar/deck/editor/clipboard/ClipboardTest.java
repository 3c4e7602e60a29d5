/*
 * Covers how slots and card lists move through the system clipboard and how dropped cards reach a
 * deck, using deck editors opened on files in a temporary folder. Copy and paste run through the
 * editor's global actions, cut runs from the outline view, and pasted text or HTML lists become
 * card and text slots. The drop test builds the request the drop listener would send and executes
 * the deck edit part's command on the editor's stack. Each change is checked by the trimmed short
 * display texts of the slots, and one undo must restore the slots as they were.
 */
package com.alrolix.wizardsfamiliar.deck.editor.clipboard;

import static com.alrolix.wizardsfamiliar.deck.editor.Decks.action;
import static com.alrolix.wizardsfamiliar.deck.editor.Decks.page;
import static com.alrolix.wizardsfamiliar.deck.editor.Decks.select;
import static com.alrolix.wizardsfamiliar.deck.editor.Decks.slot;
import static com.alrolix.wizardsfamiliar.deck.editor.Decks.stack;
import static com.alrolix.wizardsfamiliar.deck.editor.Decks.viewer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.clipboard.CardTransfer;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.deck.editor.DeckEditor;
import com.alrolix.wizardsfamiliar.deck.editor.Decks;
import com.alrolix.wizardsfamiliar.deck.editor.actions.CutAction;
import com.alrolix.wizardsfamiliar.deck.editor.requests.CreateMultipleRequest;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;
import com.alrolix.wizardsfamiliar.deck.model.DeckSlot;
import com.alrolix.wizardsfamiliar.deck.model.TempPromptSlot;
import com.alrolix.wizardsfamiliar.deck.model.TextSlot;
import com.alrolix.wizardsfamiliar.deck.model.commands.CardFactory;

import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Slots and card lists through the clipboard, and cards dropped from the card views. */
class ClipboardTest {

    @TempDir
    Path myDir;

    @AfterEach
    void close() {
        page().closeAllEditors(false);
    }

    @Test
    void slotsAreCopiedCutAndPastedInsideAndBetweenDecks() throws Exception {
        DeckEditor from = Decks.open(Decks.write(myDir, "from.deck", "<textslot>Lands</textslot>"
                + "<cardslot count=\"4\">Forest</cardslot><cardslot count=\"2\">Hill Ogree</cardslot><promptslot/>"));
        DeckEditor to = Decks.open(Decks.write(myDir, "to.deck",
                "<cardslot count=\"1\">Forest</cardslot><cardslot count=\"3\">Bog Crawler</cardslot>"));
        page().activate(from);
        // The prompt slot alone puts no text on the clipboard, so contents() returns null.
        select(from, slot(from, 3));
        action(from, ActionFactory.COPY.getId()).run();
        assertNull(contents(TextTransfer.getInstance()));
        select(from, slot(from, 0), slot(from, 1), slot(from, 2));
        action(from, ActionFactory.COPY.getId()).run();
        // Text slots copy as their text and card slots as count, tab and name, each line ending in
        // CRLF.
        assertEquals("Lands\r\n4\tForest\r\n2\tHill Ogree\r\n", contents(TextTransfer.getInstance()));

        page().activate(to);
        select(to, slot(to, 1));
        // With "3 Bog Crawler" selected, the copied Forest count merges into the existing one (1 +
        // 4 = 5) and the other two slots go in before the selection.
        action(to, ActionFactory.PASTE.getId()).run();
        assertSlots(to, "5 Forest", "Lands", "2 Hill Ogree", "3 Bog Crawler");
        // One undo takes back the whole paste.
        stack(to).undo();
        assertSlots(to, "1 Forest", "3 Bog Crawler");

        page().activate(from);
        page().showView(IPageLayout.ID_OUTLINE);
        IContentOutlinePage outline = (IContentOutlinePage) from.getAdapter(IContentOutlinePage.class);
        TreeItem lands = ((Tree) outline.getControl()).getItem(0);
        outline.setSelection(new StructuredSelection(lands.getData()));
        CutAction cut = new CutAction(from);
        // The outline supplies the selection, so the slot chosen in its tree is the one cut from
        // the deck.
        cut.setSelectionProvider(outline);
        cut.update();
        cut.run();
        assertSlots(from, "4 Forest", "2 Hill Ogree", new TempPromptSlot().getShortDisplayText());
        page().activate(from);
        // With nothing selected the paste lands at the end, and the prompt slot is gone
        // afterwards.
        viewer(from).deselectAll();
        action(from, ActionFactory.PASTE.getId()).run();
        assertSlots(from, "4 Forest", "2 Hill Ogree", "Lands");
    }

    @Test
    void textAndHtmlCardListsArePastedAsSlots() throws Exception {
        DeckEditor deck = Decks.open(Decks.write(myDir, "list.deck", "<cardslot count=\"1\">Forest</cardslot>"));
        // Counts appear as "4x", "2 -", "1Mind" and "2 x"; a line without a count becomes a text
        // slot, and a name no card has stays a card slot.
        setContents(new Object[] { "4x Forest\r\n2 - Bog Crawler\n3 Grove Elder\nSideboard\n1Mind Drain\n2 x Sky Warden\n"
                + "1 Forest\n7 Nothing Known\n" }, TextTransfer.getInstance());
        action(deck, ActionFactory.PASTE.getId()).run();
        // Both Forest lines join the existing slot: 1 + 4 + 1 = 6.
        assertSlots(deck, "6 Forest", "2 Bog Crawler", "3 Grove Elder", "Sideboard", "1 Mind Drain", "2 Sky Warden",
                "7 Nothing Known");
        // Index 3 is the Sideboard text slot, and index 6 has no matching card.
        for (int i : new int[] { 0, 1, 2, 4, 5 })
            assertTrue(((CardSlot) slot(deck, i)).hasValidCard());
        assertFalse(((CardSlot) slot(deck, 6)).hasValidCard());
        stack(deck).undo();
        assertSlots(deck, "1 Forest");

        // HTML is offered together with a text flavour and only the HTML is read: tags are
        // dropped, the entities become a space and an apostrophe, and "8 cards" and "2 instants"
        // become slots of their own.
        setContents(new Object[] { "<html><body><p class=\"cardcount\">8 cards</p>"
                + "<table><tr><td>4 Swamp</td></tr><tr><td>2 x <b>Sky Warden</b></td></tr></table>"
                + "<p>1 Spark // Chill<br>1&nbsp;Hunter&rsquo;s Mark</p><div class=\"decktotals\">2 instants</div></body></html>",
                "not read" }, HTMLTransfer.getInstance(), TextTransfer.getInstance());
        // The new slots follow the existing Forest slot instead of merging into it, since none of
        // them is a Forest.
        action(deck, ActionFactory.PASTE.getId()).run();
        assertSlots(deck, "1 Forest", "8 cards", "4 Swamp", "2 Sky Warden", "1 Spark // Chill", "1 Hunter’s Mark",
                "2 instants");
        assertEquals(TextSlot.class, slot(deck, 1).getClass());
    }

    @Test
    void cardsDroppedFromTheCardViewsBecomeSlotsOrRaiseTheirCounts() throws Exception {
        DeckEditor deck = Decks.open(Decks.write(myDir, "drop.deck", "<cardslot count=\"1\">Forest</cardslot>"));
        // Each pair is a count of 2 and the database card of that name.
        Vector<Pair<Integer, ICard>> cards = new Vector<Pair<Integer, ICard>>();
        for (String name : new String[] { "Forest", "Tidal Drake" })
            cards.add(new Pair<Integer, ICard>(2, DataAccessPlugin.getInstance().getObjectFactory().getCardByName(name)));
        // what the editor's CardTransfer drop listener asks its deck for
        CardFactory factory = new CardFactory();
        // Round trip through the transfer's data object, in the form dropped data arrives.
        factory.setCards(CardTransfer.convertDataObject(CardTransfer.createDataObject(cards)));
        CreateMultipleRequest drop = new CreateMultipleRequest();
        drop.setFactory(factory);
        // A point 5 pixels in from the left and bottom edges of the viewer control.
        drop.setLocation(new org.eclipse.draw2d.geometry.Point(5, viewer(deck).getControl().getSize().y - 5));
        // Executing through the command stack is what lets the undo below revert the drop.
        stack(deck).execute(deck.getDeckEditPart().getCommand(drop));
        // Forest joins the existing slot (1 + 2 = 3) and Tidal Drake becomes a new slot.
        assertSlots(deck, "3 Forest", "2 Tidal Drake");
        stack(deck).undo();
        assertSlots(deck, "1 Forest");
    }

    private static void assertSlots(DeckEditor editor, String... slots) {
        // Display texts are trimmed so padding in them does not affect the comparison.
        assertEquals(List.of(slots), editor.getModel().getChildren().stream().map(DeckSlot::getShortDisplayText)
                .map(String::trim).toList());
    }

    /**
     * Replaces the clipboard contents with the data, one data object per format in the same order.
     */
    private static void setContents(Object[] data, Transfer... formats) {
        Clipboard clipboard = new Clipboard(Display.getCurrent());
        clipboard.setContents(data, formats);
        clipboard.dispose();
    }

    /**
     * getContents answers null when the format is not on the clipboard; the finally disposes the
     * Clipboard whether or not the read throws.
     */
    private static Object contents(Transfer format) {
        Clipboard clipboard = new Clipboard(Display.getCurrent());
        try {
            return clipboard.getContents(format);
        } finally {
            clipboard.dispose();
        }
    }
}
