/*
 * Runs the two action classes the bundle's cheat sheet uses; each reports its outcome as an
 * IAction.RESULT property change, which the shared listener collects in order. The library view is
 * shown without a secondary ID before each test and its search specification is copied. It is put
 * back afterwards so the colour or sort change does not carry over to other tests. The dialog test
 * answers the filter dialog through onNextShell before starting the action. The sort test first
 * checks that the cheat sheet file carries the parameters it passes.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.actions.cheatsheets;

import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.combo;
import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.find;
import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.onNextShell;
import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.page;
import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.press;
import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.libraryview.CardLibrary;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification.SortColumn;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.widgets.Button;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The actions the bundle's cheat sheet runs: open the library's filter dialog, and sort the library. */
class CheatSheetActionsTest {

    private CardLibrary view;

    private ISetSpecification before;

    private final List<Object> results = new ArrayList<>();

    /**
     * Only RESULT events are kept, so other property changes on the action do not disturb the
     * one-element checks.
     */
    private final IPropertyChangeListener result = event -> {
        if (IAction.RESULT.equals(event.getProperty()))
            results.add(event.getNewValue());
    };

    /** The cheat sheet works on the library view without a secondary ID. */
    @BeforeEach
    void openView() throws Exception {
        view = (CardLibrary) page().showView(CardLibrary.ID);
        // A copy, because the tests change the view's specification.
        before = view.getSearchSpecification().makeCopy();
    }

    @AfterEach
    void restoreFilter() throws Exception {
        view.setSearchSpecification(before);
    }

    @Test
    void theFilterDialogOpensOnTheLibraryAndItsOkIsReported() {
        onNextShell(dialog -> {
            try {
                // The combo is the one inside the group titled "Colours:"; choosing "Blue" there
                // and pressing OK should leave blue as the only colour.
                type(combo(dialog, "Colours:"), "Blue");
                press(find(dialog, Button.class, b -> Integer.valueOf(IDialogConstants.OK_ID).equals(b.getData())));
            } finally {
                if (!dialog.isDisposed())
                    dialog.close();
            }
        });
        OpenEditFilterDialog action = new OpenEditFilterDialog();
        action.addPropertyChangeListener(result);
        action.run();
        // Exactly one result, true, is reported for a dialog closed with OK.
        assertEquals(List.of(true), results);
        assertEquals(List.of(ICard.Colour.BLUE), view.getSearchSpecification().getColours());
    }

    @Test
    void theSortActionSortsTheLibraryByTheCheatSheetsColumns() throws Exception {
        // When the help UI bundle is absent the test is skipped, not failed.
        assumeTrue(Platform.getBundle("org.eclipse.help.ui") != null, "the cheat sheet host is installed");
        URL sheet = CardLibraryPlugin.getInstance().getBundle().getEntry("cheatsheets/filterAndSort.xml");
        // Read with the platform default charset; only ASCII markers are searched for.
        String text = new String(sheet.openStream().readAllBytes());
        assertEquals(true, text.contains("param1=\"TYPE\"") && text.contains("param3=\"desc\""), text);

        SortAction action = new SortAction();
        action.addPropertyChangeListener(result);
        // With these four arguments the sorting becomes TYPE paired with true and
        // CONVERTED_CASTING_COST paired with false; "unknown" adds no column, and the null second
        // argument is accepted.
        action.run(new String[] { "TYPE", "CONVERTED_CASTING_COST", "desc", "unknown" }, null);
        assertEquals(List.of(true), results);
        // Copied into a List so the comparison depends on order whatever collection type
        // getSorting returns.
        assertEquals(List.of(new Pair<SortColumn, Boolean>(SortColumn.TYPE, true),
                new Pair<SortColumn, Boolean>(SortColumn.CONVERTED_CASTING_COST, false)),
                List.copyOf(view.getSearchSpecification().getSorting()));
    }
}
