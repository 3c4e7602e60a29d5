/*
 * Drives the card info view together with a card library view, both opened under the same
 * secondary ID, by selecting cards in the library and reading what the info view shows. Before
 * each test the library gets a new empty search specification so the cards picked by name are not
 * filtered out. After each test every info and library view with a secondary ID is hidden, which
 * includes copies created during the test. The helpers work on the widget tree. control gets a
 * view's top composite from its model part. textOf reads labels and text fields, and
 * chooseFromMenu picks an item from a tool bar pull-down. drag calls the drag source's listeners
 * directly to get the data for one transfer type.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.cardview;

import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.find;
import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.page;
import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.settle;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.cardlibrary.actions.CardHistoryNavigationAction;
import com.alrolix.wizardsfamiliar.cardlibrary.actions.CreateCopyOfInfoView;
import com.alrolix.wizardsfamiliar.cardlibrary.actions.PinViewAction;
import com.alrolix.wizardsfamiliar.cardlibrary.libraryview.CardLibrary;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.clipboard.CardTransfer;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.ui.widgets.CardSearchControl;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Card Info view: the selected card, its printings, pinning, search, history, copies and dragging. */
class CardInfoTest {

    private CardLibrary library;

    private CardInfo info;

    @BeforeEach
    void openViews() throws Exception {
        // The library is activated and the info view only made visible, so the library stays the
        // active part.
        library = (CardLibrary) page().showView(CardLibrary.ID, "7", IWorkbenchPage.VIEW_ACTIVATE);
        info = (CardInfo) page().showView(CardInfo.ID, "7", IWorkbenchPage.VIEW_VISIBLE);
        library.setSearchSpecification(DataAccessPlugin.getInstance().getObjectFactory().createNewSetSpecification());
    }

    @AfterEach
    void closeViews() {
        // Views opened without a secondary ID are left alone; views with one are hidden, which
        // also covers the copy opened under "1".
        for (IViewReference ref : page().getViewReferences())
            if (ref.getSecondaryId() != null && (CardInfo.ID.equals(ref.getId()) || CardLibrary.ID.equals(ref.getId())))
                page().hideView(ref);
    }

    @Test
    void theCardSelectedInTheLibraryIsShownWithItsPrintings() throws Exception {
        select("Forest");
        assertEquals("Forest", info.getDisplayedCard().getName());
        Composite view = control(info);
        // Each expected text must appear on some control; textOf gives null for other kinds of
        // control, and those never match.
        for (String text : new String[] { "Forest", "Basic Land — Forest", "Tap: Add G.", "CE", "Cele Moreau" })
            assertNotNull(find(view, Control.class, c -> text.equals(textOf(c))), text);
        RGB land = new RGB(165, 130, 95);
        // Passes when any control in the view has this exact background colour.
        assertNotNull(find(view, Control.class, c -> land.equals(c.getBackground().getRGB())), "land background");

        // Picking another edition changes the set code label, and picking another version changes
        // the artist label.
        chooseFromMenu(view, "Choose the edition", "FO - Founders");
        assertNotNull(find(view, Label.class, l -> "FO".equals(l.getText())));
        chooseFromMenu(view, "Choose the version", "102 - Bram Okafor");
        assertNotNull(find(view, Label.class, l -> "Bram Okafor".equals(l.getText())));

        new CreateCopyOfInfoView(info).run();
        // The copy action opens a second info view under secondary ID "1", which closeViews hides
        // again.
        assertNotNull(page().findViewReference(CardInfo.ID, "1"));
    }

    @Test
    void aPinnedViewKeepsItsCardAndSearchAndHistoryMoveBetweenCards() throws Exception {
        select("Sky Warden");
        PinViewAction pin = new PinViewAction(info);
        // The action works from its checked state, so that state is set before the run; while
        // pinned, a new library selection does not change the shown card.
        pin.setChecked(true);
        pin.runWithEvent(new Event());
        select("Hill Ogre");
        assertEquals("Sky Warden", info.getDisplayedCard().getName());
        pin.setChecked(false);
        pin.runWithEvent(new Event());
        assertEquals("Hill Ogre", info.getDisplayedCard().getName());

        info.setSearchBarState(true);
        // The first Text inside the search control is its input field; DefaultSelection is the
        // event Enter sends.
        Text search = find(find(control(info), CardSearchControl.class, c -> true), Text.class, t -> true);
        search.setText("tidal drake");
        search.notifyListeners(SWT.DefaultSelection, new Event());
        // settle lets the search's asynchronous work finish before the shown card is read; the
        // search for lower-case text finds the card.
        settle();
        assertEquals("Tidal Drake", info.getDisplayedCard().getName());

        ActionContributionItem back = (ActionContributionItem) info.getViewSite().getActionBars()
                .getToolBarManager().find(CardHistoryNavigationAction.ID_BACK);
        // History runs Sky Warden, Hill Ogre, Tidal Drake, so one step back shows Hill Ogre again;
        // the card seen while pinned counts once.
        back.getAction().run();
        assertEquals("Hill Ogre", info.getDisplayedCard().getName());
    }

    @Test
    void cardsAreDraggedOutOfBothViewsAsCardsAndAsText() throws Exception {
        ICard card = select("Lightning Jab");
        Control table = ((TableViewer) library.getSite().getSelectionProvider()).getControl();
        // SWT stores a control's DragSource under DND.DRAG_SOURCE_KEY, so this finds the info
        // view's drag-enabled control.
        Control infoSource = find(control(info), Control.class, c -> c.getData(DND.DRAG_SOURCE_KEY) != null);
        for (Control control : new Control[] { table, infoSource }) {
            // As text, one copy of "Lightning Jab" gives the count, a tab, the name and CRLF:
            // "1\tLightning Jab\r\n".
            assertEquals("1\tLightning Jab\r\n", drag(control, TextTransfer.getInstance()));
            Object[] pairs = (Object[]) drag(control, CardTransfer.getInstance());
            // As cards, the data is an array of count and card pairs, here the single pair of 1
            // and the selected card.
            assertArrayEquals(new Object[] { new Pair<Integer, ICard>(1, card) }, pairs);
        }
    }

    private ICard select(String name) throws Exception {
        ICard card = DataAccessPlugin.getInstance().getObjectFactory().getCardByName(name);
        // The library is activated first, so the selection comes from the active part.
        page().activate(library);
        library.getSite().getSelectionProvider().setSelection(new StructuredSelection(card));
        return card;
    }

    private static Composite control(IViewPart view) {
        // The model part's widget is the composite that holds the view's controls.
        return (Composite) view.getSite().getService(MPart.class).getWidget();
    }

    private static String textOf(Control control) {
        if (control instanceof Label label)
            return label.getText();
        if (control instanceof Text text)
            return text.getText();
        if (control instanceof StyledText text)
            return text.getText();
        return null;
    }

    /** Clicks the pull-down with the tool tip and picks the item from its menu. */
    private static void chooseFromMenu(Composite view, String toolTip, String item) {
        List<Menu> shown = new ArrayList<>();
        // Registered as a display filter for SWT.Show, so it sees any menu that appears, whichever
        // control opens it.
        Listener listener = e -> {
            if (e.widget instanceof Menu menu)
                shown.add(menu);
        };
        Display.getCurrent().addFilter(SWT.Show, listener);
        find(view, ToolBar.class, b -> b.getItemCount() > 0 && toolTip.equals(b.getItem(0).getToolTipText()))
                .notifyListeners(SWT.MouseDown, new Event());
        // settle lets the menu actually be shown before the filter is removed.
        settle();
        Display.getCurrent().removeFilter(SWT.Show, listener);
        Menu menu = shown.get(0);
        // The menu is hidden again so it is not left open; its items are still used below.
        menu.setVisible(false);
        for (MenuItem menuItem : menu.getItems())
            if (item.equals(menuItem.getText())) {
                // The selection is set before the Selection event, because the listener reads the
                // item's state; an item that is not found fails the test.
                menuItem.setSelection(true);
                menuItem.notifyListeners(SWT.Selection, new Event());
                return;
            }
        throw new AssertionError(item + " not in the menu");
    }

    /** The data the view's drag source gives for the transfer type. */
    private static Object drag(Control control, Transfer transfer) throws Exception {
        DragSource source = (DragSource) control.getData(DND.DRAG_SOURCE_KEY);
        // DragSourceEvent can only be built from a DNDEvent, and neither that class nor these
        // constructors are public, so both are reached by reflection.
        Class<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent");
        Constructor<?> newDndEvent = dndEvent.getDeclaredConstructor();
        newDndEvent.setAccessible(true);
        Event event = (Event) newDndEvent.newInstance();
        event.widget = source;
        event.display = source.getDisplay();
        Constructor<DragSourceEvent> newEvent = DragSourceEvent.class.getDeclaredConstructor(dndEvent);
        newEvent.setAccessible(true);
        DragSourceEvent dragEvent = newEvent.newInstance(event);
        // The first data type the transfer supports tells the listeners which form of the data to
        // supply.
        dragEvent.dataType = transfer.getSupportedTypes()[0];
        for (DragSourceListener listener : source.getDragListeners()) {
            // doit is reset for each listener; dragStart must not veto, and dragSetData then fills
            // data, so the last listener's data is returned.
            dragEvent.doit = true;
            listener.dragStart(dragEvent);
            assertTrue(dragEvent.doit);
            listener.dragSetData(dragEvent);
        }
        return dragEvent.data;
    }
}
