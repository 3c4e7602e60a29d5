/*
 * Works the saved-filter preference page through its table and buttons. It checks both the rows
 * the page shows and what the filter manager keeps afterwards. Before and after each test the
 * manager is reset to its built-in list and saved, so every test starts from the same rows and the
 * file is rewritten. The first test sets a default, reorders, deletes, adds and renames filters,
 * presses OK and reads filters.xml. The second shows that Restore Defaults brings the built-in
 * rows back and that Cancel discards the page's edits. Rows are selected and renamed through
 * synthetic events.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.preferences;

import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.button;
import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.combo;
import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.find;
import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.onNextShell;
import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.press;
import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.settle;
import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryFilterManager;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Card Library Filters preference page: managing the saved filters and keeping them in filters.xml. */
class LibraryFilterPropertyPageTest {

    private static final String PAGE = "com.alrolix.wizardsfamiliar.cardlibrary.preferences.LibraryFilterPropertyPage";

    /**
     * The plugin's own manager, so what the page's OK commits shows up through this field.
     */
    private final CardLibraryFilterManager manager = CardLibraryPlugin.getInstance().getFilterManager();

    private PreferenceDialog dialog;

    private LibraryFilterPropertyPage page;

    private Table table;

    @BeforeEach
    void openPage() {
        manager.restoreDefaultFilterList();
        // Saving right after the reset rewrites filters.xml, so the file holds the built-in list
        // before the page reads it.
        manager.saveFilterList();
        dialog = PreferencesUtil.createPreferenceDialogOn(
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), PAGE, new String[] { PAGE }, null);
        dialog.setBlockOnOpen(false);
        dialog.open();
        page = (LibraryFilterPropertyPage) dialog.getSelectedPage();
        // The page's list of filters is the first table found under its control.
        table = find(page.getControl(), Table.class, t -> true);
    }

    @AfterEach
    void restore() {
        if (dialog.getShell() != null)
            dialog.close();
        manager.restoreDefaultFilterList();
        manager.saveFilterList();
    }

    @Test
    void filtersAreAddedSortedRenamedAndDeletedAndOkKeepsThemInFiltersXml() throws Exception {
        // The starting rows are All Cards, Standard (default), Extended, Graveyard Triggers, All
        // Opponents and Reduce Cost. Row 2, Extended, becomes the default. Set Default then goes
        // grey because the selected row already is the default.
        select(2);
        press(button(page.getControl(), "Set Default"));
        assertFalse(button(page.getControl(), "Set Default").isEnabled());
        // Move Up puts Extended on row 1. Deleting row 5 drops Reduce Cost. Moving All Cards down
        // leaves Extended on row 0, the row renamed below.
        press(button(page.getControl(), "Move Up"));
        select(5);
        press(button(page.getControl(), "Delete"));
        select(0);
        press(button(page.getControl(), "Move Down"));
        // New opens the filter editor in its own shell. The handler is registered first so it runs
        // on that shell, sets a colour and presses the editor's OK. The finally closes the editor
        // if OK did not, so a failed step does not leave it open.
        onNextShell(edit -> {
            try {
                type(combo(edit, "Colours:"), "Green");
                press(find(edit, Button.class, b -> Integer.valueOf(IDialogConstants.OK_ID).equals(b.getData())));
            } finally {
                if (!edit.isDisposed())
                    edit.close();
            }
        });
        press(button(page.getControl(), "New"));
        // Renaming Extended to a name already in the list is refused.
        rename(0, "Standard");
        // read before the events run: the message clears itself on a timer
        assertEquals("A filter with that name already exists.", page.getErrorMessage());
        // Pending UI events run here, so the refused rename has finished before the next one
        // starts.
        settle();
        rename(0, "Tournament");
        settle();
        // The table marks the default row with a suffix, while the manager's names checked below
        // carry no marker.
        assertEquals(List.of("Tournament (default)", "Green", "All Cards", "Standard", "Graveyard Triggers",
                "All Opponents"), rows());

        // OK commits the page's list to the manager, which writes filters.xml in the plugin's
        // state location.
        press(find(dialog.getShell(), Button.class, b -> Integer.valueOf(IDialogConstants.OK_ID).equals(b.getData())));
        assertEquals(List.of("Tournament", "Green", "All Cards", "Standard", "Graveyard Triggers", "All Opponents"),
                manager.getFilters().stream().map(ISetSpecification::getName).toList());
        assertEquals("Tournament", manager.getDefaultFilter().getName());
        String xml = Files.readString(CardLibraryPlugin.getInstance().getStateLocation().append("filters.xml").toFile().toPath());
        // The file records the default by name in a default element.
        assertTrue(xml.contains("<default name=\"Tournament\"/>"), xml);
    }

    @Test
    void restoreDefaultsAndCancelLeaveTheBuiltInFilters() {
        // Deleting row 0 twice removes All Cards and then Standard, the default. Restore Defaults
        // must bring both back, with Standard as the default again.
        select(0);
        press(button(page.getControl(), "Delete"));
        select(0);
        press(button(page.getControl(), "Delete"));
        page.performDefaults();
        assertEquals(List.of("All Cards", "Standard (default)", "Extended", "Graveyard Triggers", "All Opponents",
                "Reduce Cost"), rows());
        // Standard is deleted again after the restore, and Cancel must leave the manager with its
        // six built-in filters and Standard as the default.
        select(1);
        press(button(page.getControl(), "Delete"));
        press(find(dialog.getShell(), Button.class, b -> Integer.valueOf(IDialogConstants.CANCEL_ID).equals(b.getData())));
        assertEquals(6, manager.getFilters().size());
        assertEquals("Standard", manager.getDefaultFilter().getName());
    }

    private void select(int row) {
        table.setSelection(row);
        // Table.setSelection sends no event, so the selection event is fired by hand for the page
        // to update its buttons.
        table.notifyListeners(SWT.Selection, new Event());
    }

    /** F2 on a row, the new name typed and Enter pressed. */
    private void rename(int row, String name) {
        // the cell editor gives up its edit when it loses the focus, so the page's window takes it first
        table.getShell().forceActive();
        table.setFocus();
        // Events run here so activation and focus take effect before the edit starts.
        settle();
        select(row);
        Event f2 = new Event();
        f2.keyCode = SWT.F2;
        // The cell editor is opened by an F2 key release on the table.
        table.notifyListeners(SWT.KeyUp, f2);
        // While editing, the editor's Text is a child of the table.
        Text editor = find(table, Text.class, t -> true);
        editor.setText(name);
        // DefaultSelection is the event Enter sends, and it applies the typed name.
        editor.notifyListeners(SWT.DefaultSelection, new Event());
    }

    private List<String> rows() {
        // TableItem.getText gives the first column's text, which is what each row shows.
        return Arrays.stream(table.getItems()).map(TableItem::getText).toList();
    }
}
