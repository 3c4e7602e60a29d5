/*
 * Opens a newly written deck before each test: a text slot, two card slots and a prompt slot. The
 * tests drive the DeckEditor as a user would, but through GEF requests, the editor's action
 * registry, its key handler and property sheet entries instead of mouse events. Every command runs
 * on the editor's own command stack, so the undo checks also show that each path produces an
 * undoable command. The helpers at the end rebuild what a palette tool, a direct-edit box and a
 * key press send to the viewer. After each test, all editors close without saving.
 */
package com.alrolix.wizardsfamiliar.deck.editor;

import static com.alrolix.wizardsfamiliar.deck.editor.Decks.action;
import static com.alrolix.wizardsfamiliar.deck.editor.Decks.part;
import static com.alrolix.wizardsfamiliar.deck.editor.Decks.select;
import static com.alrolix.wizardsfamiliar.deck.editor.Decks.setProperty;
import static com.alrolix.wizardsfamiliar.deck.editor.Decks.slot;
import static com.alrolix.wizardsfamiliar.deck.editor.Decks.stack;
import static com.alrolix.wizardsfamiliar.deck.editor.Decks.viewer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrolix.wizardsfamiliar.deck.editor.actions.IncrementDecrementAction;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;
import com.alrolix.wizardsfamiliar.deck.model.DeckSlot;
import com.alrolix.wizardsfamiliar.deck.model.TextSlot;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Editing a deck in the deck editor, through its palette, actions, keys, edit policies and views. */
class DeckEditorTest {

    @TempDir
    Path myDir;

    private DeckEditor myEditor;

    @BeforeEach
    void open() throws Exception {
        myEditor = Decks.open(Decks.write(myDir, "hand.deck", "<textslot>Creatures</textslot>"
                + "<cardslot count=\"2\">Hill Ogre</cardslot><cardslot count=\"1\">Grove Elder</cardslot><promptslot/>"));
    }

    @AfterEach
    void close() {
        Decks.page().closeAllEditors(false);
    }

    @Test
    void aHandWrittenDeckShowsItsCardCountAndItsOutline() throws Exception {
        assertEquals("hand.deck", myEditor.getPartName());
        // The status line text is only in a private field, so reflection reads it.
        Field status = DeckEditor.class.getDeclaredField("myStatusMessage");
        status.setAccessible(true);
        assertEquals(MessageFormat.format(Messages.getString("DeckEditor.StatusLineFormat"), 3, 0, 3, 0, 0, 0, 0),
                status.get(myEditor));
        // Reloading the deck from its input must compute the same status text as the first open.
        myEditor.resyncToInput(); // as Abandon Changes does
        assertEquals(MessageFormat.format(Messages.getString("DeckEditor.StatusLineFormat"), 3, 0, 3, 0, 0, 0, 0),
                status.get(myEditor));

        Decks.page().showView(IPageLayout.ID_OUTLINE);
        Tree tree = (Tree) ((IContentOutlinePage) myEditor.getAdapter(IContentOutlinePage.class)).getControl();
        // The outline shows a text slot as its text and a card slot as count then name. Only the
        // first three items are compared.
        assertEquals(List.of("Creatures", "2 Hill Ogre", "1 Grove Elder"),
                Arrays.stream(tree.getItems()).map(TreeItem::getText).toList().subList(0, 3));
        action(myEditor, ActionFactory.SELECT_ALL.getId()).run();
        // Select All in the editor selects all four slots in the outline tree as well.
        assertEquals(4, tree.getSelectionCount());
        // a slot's refresh keeps showing the image it already has
        Image image = tree.getItem(1).getImage();
        ((CardSlot) slot(myEditor, 1)).setCount(3);
        assertEquals("3 Hill Ogre", tree.getItem(1).getText());
        assertSame(image, tree.getItem(1).getImage());
    }

    @Test
    void paletteEntriesAddSlotsThatAreNamedInPlaceAndUndone() {
        // The text slot lands at index 3, where the prompt slot was. After three creations there
        // are 6 slots, three old and three new, so the prompt slot is gone.
        create("DeckEditorPaletteFactory.Create.Text");
        TextSlot text = (TextSlot) slot(myEditor, 3);
        directEdit(text, "Lands");
        assertEquals("Lands", text.getText());
        create("DeckEditorPaletteFactory.Create.Forests");
        assertEquals(10, ((CardSlot) slot(myEditor, 4)).getCount());
        create("DeckEditorPaletteFactory.Create.TypeInCard");
        CardSlot typed = (CardSlot) slot(myEditor, 5);
        // A typed-in card slot starts with the placeholder name from the messages until it is
        // edited in place.
        assertEquals(Messages.getString("DeckEditorPaletteFactory.Name.TypeInCard"), typed.getName());
        directEdit(typed, "mind drain");
        assertEquals("Mind Drain", typed.getCard().getName());
        assertEquals(6, myEditor.getModel().slotCount());

        // Undoing everything returns to 4 slots, the prompt included, and to a clean deck, so the
        // save point is the state just after opening.
        while (stack(myEditor).canUndo())
            stack(myEditor).undo();
        assertEquals(4, myEditor.getModel().slotCount());
        assertFalse(myEditor.isDocumentDirty());
    }

    @Test
    void countsChangeByActionsKeysAndPropertiesSlotsAreDeletedAndMoved() {
        CardSlot ogres = (CardSlot) slot(myEditor, 1);
        DeckSlot elder = slot(myEditor, 2);
        select(myEditor, ogres);
        // The count goes 2 to 3 with the action, then 3 to 4 with the keypad plus key.
        action(myEditor, IncrementDecrementAction.INCREMENT_ID).run();
        key('+', SWT.KEYPAD_ADD);
        assertEquals(4, ogres.getCount());
        // The minus key, keypad minus and the decrement action take the count from 4 down to 1. At
        // 1, decrement is disabled.
        key('-', '-');
        key('-', SWT.KEYPAD_SUBTRACT);
        action(myEditor, IncrementDecrementAction.DECREMENT_ID).run();
        assertEquals(1, ogres.getCount());
        assertFalse(action(myEditor, IncrementDecrementAction.DECREMENT_ID).isEnabled());

        String countName = com.alrolix.wizardsfamiliar.deck.Messages.getString("CardSlot.Property.CardCount");
        // Entering 0 in the count property leaves the count at 1, while 7 is accepted.
        setProperty(myEditor, part(myEditor, ogres), countName, "0");
        assertEquals(1, ogres.getCount());
        setProperty(myEditor, part(myEditor, ogres), countName, "7");
        assertEquals(7, ogres.getCount());

        select(myEditor, elder);
        // Deleting elder leaves 3 slots, and undo puts it back at index 2.
        action(myEditor, ActionFactory.DELETE.getId()).run();
        assertEquals(3, myEditor.getModel().slotCount());
        stack(myEditor).undo();
        assertEquals(elder, slot(myEditor, 2));

        ChangeBoundsRequest move = new ChangeBoundsRequest(RequestConstants.REQ_MOVE_CHILDREN);
        move.setEditParts(part(myEditor, elder));
        // The drop point is 3 right and 2 down from the first slot's top-left corner, in absolute
        // coordinates. The deck part's command therefore moves elder to index 0.
        move.setLocation(bounds(slot(myEditor, 0)).getTopLeft().translate(3, 2));
        stack(myEditor).execute(myEditor.getDeckEditPart().getCommand(move));
        assertEquals(elder, slot(myEditor, 0));
        stack(myEditor).undo();
        assertEquals(elder, slot(myEditor, 2));
        // Undoing the move leaves the earlier property change in place.
        assertEquals(7, ogres.getCount());
    }

    @Test
    void cardInfoZoomAndPrintWorkOnTheOpenDeck() {
        String rulesText = "com.alrolix.wizardsfamiliar.deck.editor.actions.togglecardinfoview.rulestext";
        int before = bounds(slot(myEditor, 1)).height;
        // The action ORs bit 32 into the mask of 7, giving 39. The viewer is flushed so the slot
        // figure is laid out again and gets taller. Running the action again clears the bit.
        action(myEditor, rulesText).run();
        assertEquals(7 | 32, myEditor.getModel().getCardInfoDisplayMask());
        viewer(myEditor).flush();
        assertTrue(bounds(slot(myEditor, 1)).height > before);
        action(myEditor, rulesText).run();
        assertEquals(7, myEditor.getModel().getCardInfoDisplayMask());

        ZoomManager zoom = (ZoomManager) myEditor.getAdapter(ZoomManager.class);
        action(myEditor, GEFActionConstants.ZOOM_IN).run();
        // One zoom-in step goes from 1.0 to 1.2, and zoom-out returns to 1.0.
        assertEquals(1.2, zoom.getZoom());
        action(myEditor, GEFActionConstants.ZOOM_OUT).run();
        assertEquals(1.0, zoom.getZoom());
        assertTrue(action(myEditor, ActionFactory.PRINT.getId()).isEnabled());
    }

    /** Uses the palette entry with the label as its tool does: a creation at the end of the deck. */
    private void create(String labelKey) {
        // The entry is found by its translated label anywhere in the palette tree.
        CombinedTemplateCreationEntry entry = (CombinedTemplateCreationEntry) find(myEditor.getPaletteRoot(),
                Messages.getString(labelKey));
        CreateRequest request = new CreateRequest();
        request.setFactory((CreationFactory) entry.getToolProperty(CreationTool.PROPERTY_CREATION_FACTORY));
        // The point is 5 pixels in from the left and 5 up from the bottom of the viewer's control,
        // below the existing slots.
        request.setLocation(new Point(5, viewer(myEditor).getControl().getSize().y - 5));
        stack(myEditor).execute(myEditor.getDeckEditPart().getCommand(request));
    }

    private static PaletteEntry find(PaletteContainer container, String label) {
        // The search is depth-first and returns the first match, or null. Any child that is not a
        // container is cast to PaletteEntry.
        for (Object child : container.getChildren()) {
            if (child instanceof PaletteContainer) {
                PaletteEntry found = find((PaletteContainer) child, label);
                if (found != null)
                    return found;
            } else if (label.equals(((PaletteEntry) child).getLabel())) {
                return (PaletteEntry) child;
            }
        }
        return null;
    }

    /** What typing the value into the slot's direct edit box and pressing Enter does. */
    private void directEdit(DeckSlot slot, String value) {
        // A real cell editor on the viewer's control carries the typed value to the part. It is
        // disposed once the command has run.
        TextCellEditor cell = new TextCellEditor((Composite) viewer(myEditor).getControl());
        cell.setValue(value);
        DirectEditRequest request = new DirectEditRequest();
        request.setCellEditor(cell);
        stack(myEditor).execute(part(myEditor, slot).getCommand(request));
        cell.dispose();
    }

    private void key(char character, int keyCode) {
        Event event = new Event();
        event.widget = viewer(myEditor).getControl();
        event.character = character;
        event.keyCode = keyCode;
        // The key goes straight to the viewer's key handler with both the character and the key
        // code set, as a real key press would give.
        viewer(myEditor).getKeyHandler().keyPressed(new KeyEvent(event));
    }

    private org.eclipse.draw2d.geometry.Rectangle bounds(DeckSlot slot) {
        EditPart part = part(myEditor, slot);
        // The bounds are copied before translating so the figure's own rectangle is not changed.
        // Absolute coordinates match the coordinates that requests use.
        org.eclipse.draw2d.geometry.Rectangle bounds = ((GraphicalEditPart) part).getFigure().getBounds().getCopy();
        ((GraphicalEditPart) part).getFigure().translateToAbsolute(bounds);
        return bounds;
    }
}
