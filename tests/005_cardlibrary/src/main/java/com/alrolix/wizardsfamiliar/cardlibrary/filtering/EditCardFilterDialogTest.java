/*
 * Drives the filter-editing dialog through its widgets and checks what it writes into a fresh set
 * specification. Each test starts from a new specification, with the dialog open in simple mode
 * and not blocking. Controls are found by their label text and filled by typing, and okPressed is
 * called directly. Typed names become editions, colours, types and mechanics, an unknown name
 * disables OK, and an empty entry leaves the specification unchanged. Advanced choices reopen in
 * advanced mode until Clear All resets them.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.filtering;

import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.button;
import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.combo;
import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.find;
import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.press;
import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IEdition;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IMechanic;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Edit Card Filter dialog: typed choices in simple and advanced mode, unknown names, Clear All. */
class EditCardFilterDialogTest {

    /**
     * The specification the dialog edits. Each test gets a new one from the object factory, and
     * open reuses it, so a reopened dialog starts from what OK stored.
     */
    private ISetSpecification spec;

    private EditCardFilterDialog dialog;

    private Shell shell;

    @BeforeEach
    void openOnANewFilter() {
        // The dialog settings may hold whether advanced controls were last shown. Forcing that
        // flag off makes every test start in simple mode, where the "Advanced >>" button and the
        // single combos exist. The section is null before the dialog has stored anything, which is
        // why it is checked first.
        IDialogSettings settings = CardLibraryPlugin.getInstance().getDialogSettings().getSection("EditCardFilterDialog");
        if (settings != null)
            settings.put("LastUsedAdvancedControls", false);
        spec = DataAccessPlugin.getInstance().getObjectFactory().createNewSetSpecification();
        open();
    }

    @AfterEach
    void close() {
        // A shell is still present only if OK was refused or a test stopped early. Only that
        // dialog is closed here.
        if (dialog.getShell() != null)
            dialog.close();
    }

    private void open() {
        dialog = new EditCardFilterDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), spec);
        // A non-blocking open returns at once, so the test can work the widgets on the same UI
        // thread.
        dialog.setBlockOnOpen(false);
        dialog.open();
        // Kept for widget lookups. After OK the dialog's own shell is null, and this field keeps
        // the old one until open runs again.
        shell = dialog.getShell();
    }

    @Test
    void typedNamesInEveryChoiceBecomeTheFilter() throws Exception {
        type(combo(shell, "Editions:"), "Founders; Amber Reaches");
        // Colours are accepted as names or letters in any case, with commas or semicolons between
        // them: "red, U" is asserted below to give red and blue.
        type(combo(shell, "Colours:"), "red, U");
        type(combo(shell, "Types:"), "Creature");
        type(combo(shell, "Mechanics:"), "Flashback");
        press(button(shell, "Show only legends"), true);
        dialog.okPressed();

        assertNull(dialog.getShell(), "OK closes the dialog");
        assertEquals(Set.of("Founders", "Amber Reaches"),
                spec.getEditions().stream().map(IEdition::getName).collect(Collectors.toSet()));
        assertEquals(Set.of(ICard.Colour.RED, ICard.Colour.BLUE), Set.copyOf(spec.getColours()));
        assertEquals("Creature", spec.getTypes().get(0).getName());
        assertEquals(List.of("Flashback"), spec.getMechanics().stream().map(IMechanic::getName).toList());
        assertTrue(spec.getShowOnlyLegends());
    }

    @Test
    void anUnknownOrEmptyNameIsReportedAndTheFilterStaysAsItWas() throws Exception {
        ISetSpecification before = spec.makeCopy();
        // The OK button is found by the button id JFace stores in its data, not by its label.
        Button ok = find(shell, Button.class, b -> Integer.valueOf(IDialogConstants.OK_ID).equals(b.getData()));
        // Each row holds the combo's label, an entry with one bad name, the error label that must
        // appear, and a valid entry that must enable OK again. The colours row also shows that "r"
        // and a semicolon are accepted.
        String[][] entries = {
                { "Editions:", "Founders, Nosuch", "The edition \"Nosuch\" is not recognized.", "Founders" },
                { "Colours:", "Red; Purple", "The colour \"Purple\" is not recognized.", "r; Blue" },
                { "Types:", "Gizmo", "The type \"Gizmo\" is not recognized.", "Land" },
                { "Mechanics:", "Flashback,Kickr", "The mechanic \"Kickr\" is not recognized.", "Flashback,Kicker" } };
        for (String[] entry : entries) {
            Combo combo = combo(shell, entry[0]);
            type(combo, entry[1]);
            assertNotNull(find(shell, Label.class, l -> entry[2].equals(l.getText())), entry[2]);
            assertFalse(ok.isEnabled(), entry[0]);
            type(combo, entry[3]);
            assertTrue(ok.isEnabled(), entry[0]);
        }
        // An empty edition entry is rejected too. okPressed then leaves the dialog open, and the
        // copy taken at the start proves the specification was not touched.
        type(combo(shell, "Editions:"), "");
        dialog.okPressed();
        assertNotNull(dialog.getShell(), "the dialog stays open");
        assertTrue(spec.equalSetDefinition(before));
    }

    @Test
    void advancedModeAddsAbilitiesPowerRangesAndTextSearchAndClearAllResetsThem() throws Exception {
        // The toggle swaps the simple controls for the advanced ones and relabels itself.
        Button toggle = button(shell, "Advanced >>");
        press(toggle);
        assertEquals("<< Simple", toggle.getText());
        Group textSearch = find(shell, Group.class, g -> "Text search".equals(g.getText()));
        find(textSearch, Text.class, t -> true).setText("flying");
        // Rules text starts selected. The flags asserted after OK also include the type line,
        // which this test never ticks.
        assertTrue(button(textSearch, "Rules text").getSelection());
        // In advanced mode the Types group holds more than one combo. Whatever is typed into the
        // second one comes back from getCreatureAbilities.
        List<Combo> typeCombos = combos(find(shell, Group.class, g -> "Types:".equals(g.getText())));
        type(typeCombos.get(1), "Flying");
        // The first spinner found is the lower power bound, read back as getLowerPowerRange.
        find(shell, Spinner.class, s -> true).setSelection(2);
        dialog.okPressed();

        assertEquals("flying", spec.getTextSearchText());
        assertEquals(ISetSpecification.FULLTEXTSEARCH_RULE | ISetSpecification.FULLTEXTSEARCH_TYPE,
                spec.getTextSearchFieldFlags());
        assertEquals(List.of("Flying"), spec.getCreatureAbilities().stream().map(IMechanic::getName).toList());
        assertEquals(2, spec.getLowerPowerRange());

        // The dialog reopens on the same specification. It must choose advanced mode from the
        // saved text search, even though set-up switched the remembered mode off.
        open();
        assertNotNull(button(shell, "<< Simple"), "a filter with a text search opens in advanced mode");
        // Clear All resets every choice. After OK the specification equals a new one, and its
        // search text is null, not an empty string.
        press(button(shell, "Clear All"));
        dialog.okPressed();
        assertTrue(spec.equalSetDefinition(DataAccessPlugin.getInstance().getObjectFactory().createNewSetSpecification()));
        assertNull(spec.getTextSearchText());
    }

    private static List<Combo> combos(Group group) {
        List<Combo> found = new ArrayList<>();
        // ArrayList.add always returns true, so the predicate is false for every combo and find
        // keeps searching. Each combo it visits is collected in the order it visits them.
        find(group, Combo.class, c -> !found.add(c));
        return found;
    }
}
