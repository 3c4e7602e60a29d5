/*
 * Tests the card-name suggestions for a slot whose name matches no card, on decks written into a
 * temporary folder and opened through the shared Decks helpers. The context-menu half rebuilds the
 * viewer's menu for the current selection and runs the first suggested action. The dialog half
 * queues a UI runnable before running the more-suggestions action, and that runnable picks a name
 * in the dialog and confirms it. Each step is checked on the deck model, and an undo must bring
 * back the typed name.
 */
package com.alrolix.wizardsfamiliar.deck.editor.actions;

import static com.alrolix.wizardsfamiliar.deck.editor.Decks.action;
import static com.alrolix.wizardsfamiliar.deck.editor.Decks.page;
import static com.alrolix.wizardsfamiliar.deck.editor.Decks.select;
import static com.alrolix.wizardsfamiliar.deck.editor.Decks.slot;
import static com.alrolix.wizardsfamiliar.deck.editor.Decks.viewer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrolix.wizardsfamiliar.deck.editor.DeckEditor;
import com.alrolix.wizardsfamiliar.deck.editor.Decks;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Names from the card database for a card slot whose name is no card's: in its context menu and in a dialog. */
class CardNameSuggestionTest {

    @TempDir
    Path myDir;

    @AfterEach
    void close() {
        page().closeAllEditors(false);
    }

    @Test
    void theContextMenuOfAnUnknownCardOffersCardNamesAndTheDialogMore() throws Exception {
        // Three slots: an exact card name, a misspelt copy of it, and a name one letter short of a
        // card.
        DeckEditor editor = Decks.open(Decks.write(myDir, "names.deck", "<cardslot count=\"2\">Hill Ogre</cardslot>"
                + "<cardslot count=\"2\">Hill Ogree</cardslot><cardslot count=\"1\">Tidal Drak</cardslot>"));
        CardSlot ogres = (CardSlot) slot(editor, 0), drake = (CardSlot) slot(editor, 2);
        select(editor, ogres);
        // A slot that already names a card gets no suggestion entries.
        assertTrue(suggestions(editor).isEmpty());

        select(editor, slot(editor, 1));
        List<ActionContributionItem> offered = suggestions(editor);
        assertEquals("Hill Ogre", offered.get(0).getAction().getText());
        // The suggestions come first and the entry that opens the dialog comes last.
        assertEquals(CardNameMoreSuggestionAction.MORE_SUGGESTIONS_ID, offered.get(offered.size() - 1).getId());
        ((CardNameQuickSuggestionAction) offered.get(0).getAction()).update();
        // Accepting "Hill Ogre" merges the misspelt slot into the exact one: 2 + 2 gives 4, and
        // the deck drops from three slots to two.
        offered.get(0).getAction().run();
        assertEquals(4, ogres.getCount());
        assertEquals(2, editor.getModel().slotCount());

        select(editor, drake);
        // Deadline for the runnable below, so it stops requeueing itself after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        // Queued before the more-suggestions action opens its dialog, so it runs from the event
        // loop while that dialog is up; it requeues itself until the dialog's table has rows.
        Display.getCurrent().asyncExec(new Runnable() {
            public void run() {
                // The dialog is the first shell that has a parent shell and a table somewhere
                // inside it.
                Shell dialog = Arrays.stream(Display.getCurrent().getShells())
                        .filter(s -> s.getParent() != null && find(s, Table.class) != null).findFirst().orElse(null);
                Table table = dialog == null ? null : find(dialog, Table.class);
                if ((table == null || table.getItemCount() == 0) && System.currentTimeMillis() < end) {
                    // the dialog fills its table from the database once it is open
                    Display.getCurrent().asyncExec(this);
                    return;
                }
                // choose the name in the table and press Change; without that name the dialog is cancelled
                Event choice = new Event();
                choice.item = table == null ? null
                        : Arrays.stream(table.getItems()).filter(i -> i.getText(0).equals("Tidal Drake")).findFirst().orElse(null);
                // Closing the dialog when the name is missing lets the action return, so the
                // assertion below fails instead of the test hanging.
                if (choice.item == null) {
                    if (dialog != null)
                        dialog.close();
                    return;
                }
                // Setting the selection sends no event, so the Selection listeners are notified by
                // hand with the chosen item.
                table.setSelection((TableItem) choice.item);
                table.notifyListeners(SWT.Selection, choice);
                dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event());
            }
        });
        action(editor, CardNameMoreSuggestionAction.MORE_SUGGESTIONS_ID).run();
        assertEquals("Tidal Drake", drake.getCard().getName());
        // One undo reverts the rename and leaves the slot with its typed name and no matching
        // card.
        Decks.stack(editor).undo();
        assertFalse(drake.hasValidCard());
        assertEquals("Tidal Drak", drake.getName());
    }

    /** The suggestion group of the context menu as it is built for the selection. */
    private static List<ActionContributionItem> suggestions(DeckEditor editor) {
        action(editor, CardNameMoreSuggestionAction.MORE_SUGGESTIONS_ID);
        ContextMenuProvider menu = (ContextMenuProvider) viewer(editor).getContextMenu();
        // Emptying the menu first makes the items reflect only the current selection.
        menu.removeAll();
        menu.buildContextMenu(menu);
        List<ActionContributionItem> items = new ArrayList<ActionContributionItem>();
        IContributionItem[] all = menu.getItems();
        // Skips the first item and stops at the first one that is not an action item, so the list
        // is empty when item 1 is something else, as for the exact-name slot.
        for (int i = 1; i < all.length && all[i] instanceof ActionContributionItem; i++)
            items.add((ActionContributionItem) all[i]);
        return items;
    }

    /**
     * Depth-first search that tests each child before descending into it; returns the first
     * control of the type, or null when there is none.
     */
    private static <T> T find(Composite parent, Class<T> type) {
        for (Control control : parent.getChildren()) {
            if (type.isInstance(control))
                return type.cast(control);
            if (control instanceof Composite) {
                T found = find((Composite) control, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
