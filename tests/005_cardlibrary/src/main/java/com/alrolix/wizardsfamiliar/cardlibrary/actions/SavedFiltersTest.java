/*
 * Exercises the library view's filter tool bar actions against the shared filter manager. The view
 * is opened under its own secondary ID before each test; after each test it is hidden and the
 * default filter list is restored and saved. The save test answers the name dialog from inside its
 * modal loop through onNextShell, which is registered before the action runs. The callback records
 * the suggested name, whether OK is enabled for an empty name, and the button text for a name
 * already taken. The history test picks a filter through an event that carries the filter and the
 * view, then steps back and forward.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.actions;

import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.find;
import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.onNextShell;
import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.page;
import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryFilterManager;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.libraryview.CardLibrary;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Saved filters from the library's tool bar: save under a checked name, pick one, go back and forward. */
class SavedFiltersTest {

    /**
     * The same manager instance the plugin gives to every caller, so its changes must be undone in
     * restore.
     */
    private final CardLibraryFilterManager manager = CardLibraryPlugin.getInstance().getFilterManager();

    private CardLibrary view;

    @BeforeEach
    void openView() throws Exception {
        // Activating the view makes its site and shell ready before the actions are built on them.
        view = (CardLibrary) page().showView(CardLibrary.ID, "8", IWorkbenchPage.VIEW_ACTIVATE);
    }

    @AfterEach
    void restore() {
        page().hideView(view);
        manager.restoreDefaultFilterList();
        manager.saveFilterList();
    }

    @Test
    void saveChecksTheNameAndReplacesAFilterOfTheSameName() throws Exception {
        ISetSpecification red = DataAccessPlugin.getInstance().getObjectFactory().createNewSetSpecification();
        red.includeColour(ICard.Colour.RED);
        view.setSearchSpecification(red);
        List<Object> seen = new ArrayList<>();
        // Registered before run because the dialog is modal: run does not return until the dialog
        // is closed.
        onNextShell(dialog -> {
            try {
                Text name = find(dialog, Text.class, t -> true);
                // JFace dialogs store each button's ID as its widget data, so this finds OK
                // whatever its label currently is.
                Button ok = find(dialog, Button.class, b -> Integer.valueOf(IDialogConstants.OK_ID).equals(b.getData()));
                seen.add(name.getText());
                // Emptying the name must disable OK, which is recorded as false.
                name.setText("");
                seen.add(ok.isEnabled());
                // A name already in the list changes OK's label to "Replace", which is recorded
                // before pressing it.
                name.setText("Standard");
                seen.add(ok.getText());
                press(ok);
            } finally {
                // Closing in finally keeps a failing check inside the callback from leaving the
                // modal dialog open, which would block run indefinitely.
                if (!dialog.isDisposed())
                    dialog.close();
            }
        });
        // When run returns, the dialog has closed, so seen is complete.
        new SaveFilterAction(view.getSite().getShell(), view).run();

        // "Red 1" is the suggestion for a red-only filter, numbered because "Reduce Cost" begins
        // with "Red".
        assertEquals(List.of("Red 1", false, "Replace"), seen);
        List<ISetSpecification> filters = manager.getFilters();
        // Replacing keeps six entries, and the filter named "Standard" is now the last one, at
        // index 5, holding the red definition.
        assertEquals(6, filters.size());
        assertEquals("Standard", filters.get(5).getName());
        assertTrue(filters.get(5).equalSetDefinition(red));
        // The save reaches filters.xml at once, including the red colour element.
        assertTrue(Files.readString(CardLibraryPlugin.getInstance().getStateLocation().append("filters.xml").toFile()
                .toPath()).contains("<colour name=\"RED\"/>"));
    }

    @Test
    void aPickedFilterShowsAndTheHistoryGoesBackAndForward() throws Exception {
        // Copied before the pick, because the view's specification is about to change.
        ISetSpecification first = view.getSearchSpecification().makeCopy();
        ISetSpecification extended = manager.getFilters().get(2);
        Event pick = new Event();
        // The action reads both the filter to show and the target view from the event's data pair.
        pick.data = new Pair<ISetSpecification, CardLibrary>(extended, view);
        new PickFilterAction(view.getSite().getShell()).runWithEvent(pick);
        assertTrue(view.getSearchSpecification().equalSetDefinition(extended));

        FilterHistoryNavigationAction back = new FilterHistoryNavigationAction(view.getSite().getShell(), view, false);
        FilterHistoryNavigationAction forward = new FilterHistoryNavigationAction(view.getSite().getShell(), view, true);
        assertTrue(view.hasBackHistory());
        back.run();
        assertTrue(view.getSearchSpecification().equalSetDefinition(first));
        // One pick gives exactly one back step, so after going back there is no further back
        // history and forward becomes enabled.
        assertFalse(view.hasBackHistory());
        assertTrue(forward.isEnabled());
        forward.run();
        assertTrue(view.getSearchSpecification().equalSetDefinition(extended));
    }
}
