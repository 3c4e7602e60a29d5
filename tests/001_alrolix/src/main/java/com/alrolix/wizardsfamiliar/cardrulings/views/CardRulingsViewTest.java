/*
 * UI tests of the Card Rulings view, run inside a live workbench. Each test starts with a view of
 * secondary ID "9", changes the Card Library's selection, and reads the rows back from the view's
 * MultiSortGrid, which it reaches through the view's selection provider. Helpers pump the event
 * loop, search control trees, fake header clicks and check-box changes, and answer modal dialogs
 * from a display timer. After each test, every rulings view with a secondary ID gets an empty
 * filter and is hidden, and the filtered-categories preference is reset, so the next test starts
 * without filters.
 */
package com.alrolix.wizardsfamiliar.cardrulings.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;

import org.eclipse.help.HelpSystem;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.CheckedTreeSelectionDialog;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alrolix.nebula.widgets.grid.MultiSortGrid;
import com.alrolix.wizardsfamiliar.cardlibrary.actions.CardHistoryNavigationAction;
import com.alrolix.wizardsfamiliar.cardlibrary.actions.PinViewAction;
import com.alrolix.wizardsfamiliar.cardlibrary.libraryview.CardLibrary;
import com.alrolix.wizardsfamiliar.cardrulings.CardRulingsPlugin;
import com.alrolix.wizardsfamiliar.cardrulings.actions.CreateCopyOfRulingsView;
import com.alrolix.wizardsfamiliar.cardrulings.actions.EditFilterAction;
import com.alrolix.wizardsfamiliar.cardrulings.actions.ShowRuleReferenceAction;
import com.alrolix.wizardsfamiliar.cardrulings.filtering.RulingsFilteringUtil;
import com.alrolix.wizardsfamiliar.cardrulings.preferences.PreferenceConstants;
import com.alrolix.wizardsfamiliar.cardrulings.preferences.RulingsPreferencePage;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRuling;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;

/** The Card Rulings view on the seed cards, following the selection of the Card Library. */
class CardRulingsViewTest {

    private static final String DANGELO = "com.garvitor.dangelo.rulings.rulingsProvider";

    /**
     * Read when each test instance is built, so an active workbench window must exist by then.
     */
    private final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

    private CardRulingsView view;

    @BeforeEach
    void openView() throws Exception {
        // A secondary ID is given so that closeViews, which only hides views that have one, closes
        // this view after the test.
        view = open("9");
    }

    @AfterEach
    void closeViews() {
        // Views are fetched with restore set to true so that the filter can be cleared even on a
        // view that was never created.
        for (IViewReference ref : page.getViewReferences())
            if (ref.getId().equals(CardRulingsView.ID) && ref.getSecondaryId() != null) {
                // a closed view keeps its filter for the next one of its ID
                ((CardRulingsView) ref.getView(true)).setFilteredCategories(new TreeMap<>());
                page.hideView(ref);
            }
        CardRulingsPlugin.getInstance().getPreferenceStore().setToDefault(PreferenceConstants.P_FILTERED_CATEGORIES);
    }

    private CardRulingsView open(String secondaryId) throws Exception {
        CardRulingsView opened = (CardRulingsView) page.showView(CardRulingsView.ID, secondaryId, IWorkbenchPage.VIEW_ACTIVATE);
        flush();
        return opened;
    }

    private static void flush() {
        // readAndDispatch returns false once the queue is empty, so this runs all pending events,
        // such as selection updates posted by the library and the view.
        while (Display.getCurrent().readAndDispatch()) {
        }
    }

    /** Selects the card in the Card Library, as a click on its row does. */
    private void select(String cardName) throws Exception {
        TableViewer library = (TableViewer) page.showView(CardLibrary.ID).getSite().getSelectionProvider();
        // Clearing first means that if no row has this name, the library ends up with nothing
        // selected.
        library.setSelection(StructuredSelection.EMPTY);
        for (TableItem item : library.getTable().getItems())
            if (((ICard) item.getData()).getName().equals(cardName))
                library.setSelection(new StructuredSelection(item.getData()));
        flush();
    }

    private static MultiSortGrid grid(CardRulingsView view) {
        // The view's selection provider is a StructuredViewer whose control is the grid, so the
        // rows read here are in on-screen order.
        return (MultiSortGrid) ((StructuredViewer) view.getSite().getSelectionProvider()).getControl();
    }

    private static List<ICardRuling> rows(CardRulingsView view) {
        return Arrays.stream(grid(view).getItems()).map(item -> (ICardRuling) item.getData()).toList();
    }

    private static List<String> sources(CardRulingsView view) {
        return rows(view).stream().map(ICardRuling::getSoruce).toList();
    }

    private static IAction action(CardRulingsView view, String id) {
        // find returns null for an unknown ID, so a missing toolbar action ends in a
        // NullPointerException.
        return ((ActionContributionItem) view.getViewSite().getActionBars().getToolBarManager().find(id)).getAction();
    }

    /** A click on the header of a column, with these modifier keys held. */
    private static void clickHeader(MultiSortGrid grid, int column, int keys) {
        // The point lies 4 px inside the wanted column: with column 0 at 120 px wide, column 1 is
        // hit at x = 124. The calculation ignores horizontal scrolling, and y = 4 must fall inside
        // the header.
        Event event = new Event();
        event.x = 4;
        for (int ix = 0; ix < column; ix++)
            event.x += grid.getColumns()[ix].getWidth();
        event.y = 4;
        event.button = 1;
        event.stateMask = keys;
        // The press and the release use the same point, because Grid's MouseUp handler sends the
        // column its Selection event only when both hit the same header column.
        grid.notifyListeners(SWT.MouseDown, event);
        grid.notifyListeners(SWT.MouseUp, event);
    }

    private static <T> List<T> find(Control control, Class<T> type) {
        // Depth-first search of the control and all its descendants, with the control itself
        // first.
        List<T> found = new ArrayList<T>();
        if (type.isInstance(control))
            found.add(type.cast(control));
        if (control instanceof Composite)
            for (Control child : ((Composite) control).getChildren())
                found.addAll(find(child, type));
        return found;
    }

    /** Unchecks the categories of these names in a tree of providers and their categories. */
    private static void uncheck(Tree tree, Set<String> categories) {
        for (TreeItem provider : tree.getItems())
            for (TreeItem category : provider.getItems())
                if (categories.contains(category.getText())) {
                    // setChecked sends no event, so the Selection event with detail CHECK that a
                    // user's click would produce is sent by hand.
                    category.setChecked(false);
                    Event event = new Event();
                    event.item = category;
                    event.detail = SWT.CHECK;
                    tree.notifyListeners(SWT.Selection, event);
                }
    }

    /** Handles the dialog of this class once it is open; it is closed afterwards whatever happens. */
    private static void whenOpen(Class<?> dialogClass, Consumer<Shell> handler) {
        // The timer is set before the dialog opens, because opening a modal dialog blocks; the
        // dialog's own event loop then runs the timer. It retries every 100 ms, 50 times in all,
        // which is about five seconds, and then gives up without a word.
        Display display = Display.getCurrent();
        display.timerExec(100, new Runnable() {
            int myTries = 50;

            public void run() {
                for (Shell shell : display.getShells())
                    if (dialogClass.isInstance(shell.getData())) {
                        try {
                            handler.accept(shell);
                        } finally {
                            // Pressing OK in the handler may already have closed the dialog, and
                            // closing it again is skipped.
                            if (!shell.isDisposed())
                                ((Window) shell.getData()).close();
                        }
                        return;
                    }
                if (--myTries > 0)
                    display.timerExec(100, this);
            }
        });
    }

    @Test
    void showsTheRulingsOfBothProvidersForTheSelectedCard() throws Exception {
        select("Thornback Beast");
        assertEquals("Thornback Beast", view.getDisplayedCard().getName());
        assertTrue(find(grid(view).getParent(), Text.class).stream().anyMatch(t -> t.getText().equals("Thornback Beast")));
        // by source, then date, each from the last
        assertEquals(List.of("Oracle", "Oracle", "D'Angelo FAQ", "D'Angelo"), sources(view));
        assertEquals(2, rows(view).stream().filter(r -> r.getProviderID().equals(DANGELO)).count());
        // Column 2 holds the rule reference and column 3 the ruling text, here read from the
        // fourth row.
        assertEquals("212.3", grid(view).getItems()[3].getText(2));
        assertEquals(rows(view).get(3).getRuling(), grid(view).getItems()[3].getText(3));
    }

    /**
     * A plain click makes the column the only sort key, Ctrl adds a column, and Shift on a column
     * already sorted flips its direction.
     */
    @Test
    void headerClicksSortAndCtrlAddsColumns() throws Exception {
        select("Thornback Beast");
        MultiSortGrid grid = grid(view);
        GridColumn source = grid.getColumns()[0];
        GridColumn date = grid.getColumns()[1];
        clickHeader(grid, 1, SWT.NONE);
        assertEquals(List.of(date), List.of(grid.getSortColumns()));
        List<ICardRuling> byDate = rows(view);
        for (int ix = 1; ix < byDate.size(); ix++)
            assertTrue(byDate.get(ix - 1).getDate().before(byDate.get(ix).getDate()));

        clickHeader(grid, 0, SWT.CTRL);
        assertEquals(List.of(date, source), List.of(grid.getSortColumns()));
        // Shift keeps both sort columns but turns date to DOWN; since the dates are distinct, the
        // rows become exactly the date order reversed.
        clickHeader(grid, 1, SWT.SHIFT);
        assertEquals(List.of(date, source), List.of(grid.getSortColumns()));
        assertEquals(SWT.DOWN, date.getSort());
        List<ICardRuling> reversed = new ArrayList<ICardRuling>(byDate);
        java.util.Collections.reverse(reversed);
        assertEquals(reversed, rows(view));

        // A plain click replaces both keys with source alone, bringing back the default order.
        clickHeader(grid, 0, SWT.NONE);
        assertEquals(List.of(source), List.of(grid.getSortColumns()));
        assertEquals(List.of("Oracle", "Oracle", "D'Angelo FAQ", "D'Angelo"), sources(view));
    }

    @Test
    void theFilterDialogHidesCategoriesInThisView() throws Exception {
        select("Thornback Beast");
        // a pinned view applies the filter to the card it shows
        IAction pin = action(view, PinViewAction.ID);
        // Checked first, then run, as a toggle button in a toolbar does, so the action sees its
        // new state.
        pin.setChecked(true);
        pin.runWithEvent(new Event());
        // The handler must be set before run(), because the filter dialog is modal and run()
        // returns only once it closes.
        whenOpen(CheckedTreeSelectionDialog.class, dialog -> {
            // With Oracle Rulings and FAQ unchecked, only one of the four rulings is left: the
            // plain D'Angelo one.
            uncheck(find(dialog, Tree.class).get(0), Set.of("Oracle Rulings", "FAQ"));
            find(dialog, Button.class).stream().filter(b -> b.getText().equals(IDialogConstants.OK_LABEL)).findFirst().get()
                    .notifyListeners(SWT.Selection, new Event());
        });
        action(view, EditFilterAction.ID).run();
        assertEquals(List.of("D'Angelo"), sources(view));
        pin.setChecked(false); // a closed view keeps its pin for the next one of its ID
        pin.runWithEvent(new Event());
        // The view's own filter is not written to the shared preference, which stays empty.
        assertEquals("", CardRulingsPlugin.getInstance().getPreferenceStore().getString(PreferenceConstants.P_FILTERED_CATEGORIES));
    }

    @Test
    void thePreferencePageHidesCategoriesInNewViews() throws Exception {
        select("Thornback Beast");
        // A bare Shell hosts the page outside any preference dialog, and createControl and
        // performOk are called as the dialog would call them.
        Shell shell = new Shell();
        try {
            RulingsPreferencePage preferences = new RulingsPreferencePage();
            preferences.createControl(shell);
            uncheck(find(shell, Tree.class).get(0), Set.of("FAQ"));
            preferences.performOk();
            assertEquals(Set.of(Set.of("FAQ")), Set.copyOf(RulingsFilteringUtil.getSavedRulingsCategoryFilterMap().values()));
            // A new view, "8", shows the three rulings without the D'Angelo FAQ one, while the
            // view that was already open keeps all four.
            assertEquals(List.of("Oracle", "Oracle", "D'Angelo"), sources(open("8")));
            assertEquals(4, rows(view).size());

            // The button is found by JFace's "defaults" label; pressing it and saving again leaves
            // no saved filter.
            find(shell, Button.class).stream().filter(b -> b.getText().equals(JFaceResources.getString("defaults"))).findFirst().get()
                    .notifyListeners(SWT.Selection, new Event());
            preferences.performOk();
            assertTrue(RulingsFilteringUtil.getSavedRulingsCategoryFilterMap().isEmpty());
        } finally {
            shell.dispose();
        }
    }

    /**
     * While pinned, a new library selection is ignored; unpinning jumps to the card the library
     * has selected now.
     */
    @Test
    void aPinnedViewKeepsItsCard() throws Exception {
        select("Thornback Beast");
        IAction pin = action(view, PinViewAction.ID);
        pin.setChecked(true);
        pin.runWithEvent(new Event());
        select("Spark // Chill");
        assertEquals("Thornback Beast", view.getDisplayedCard().getName());
        assertEquals(4, rows(view).size());

        pin.setChecked(false);
        pin.runWithEvent(new Event());
        assertEquals("Spark // Chill", view.getDisplayedCard().getName());
    }

    @Test
    void backAndForwardGoThroughTheCardsShown() throws Exception {
        select("Thornback Beast");
        select("Spark // Chill");
        // Forward is disabled until Back has been used; each step shows that card's rulings again
        // (4 for Thornback Beast, 3 for Spark // Chill).
        IAction back = action(view, CardHistoryNavigationAction.ID_BACK);
        IAction forward = action(view, CardHistoryNavigationAction.ID_FORWARD);
        assertFalse(forward.isEnabled());
        back.run();
        assertEquals("Thornback Beast", view.getDisplayedCard().getName());
        assertEquals(4, rows(view).size());
        assertTrue(forward.isEnabled());
        forward.run();
        assertEquals("Spark // Chill", view.getDisplayedCard().getName());
        assertEquals(3, rows(view).size());
    }

    @Test
    void aCopyOfTheViewShowsTheSelectedCard() throws Exception {
        select("Spark // Chill");
        action(view, CreateCopyOfRulingsView.ID).run();
        flush();
        // The copy is looked up under secondary ID "1".
        IViewReference copy = page.findViewReference(CardRulingsView.ID, "1");
        assertEquals("Spark // Chill", ((CardRulingsView) copy.getView(false)).getDisplayedCard().getName());
        assertEquals(3, rows((CardRulingsView) copy.getView(false)).size());
    }

    @Test
    void showRuleReferenceNeedsARulingWithAReference() throws Exception {
        select("Thornback Beast");
        // The view is activated so that its selection drives the enablement of its actions.
        page.activate(view);
        IAction show = action(view, ShowRuleReferenceAction.ID);
        StructuredViewer rulings = (StructuredViewer) view.getSite().getSelectionProvider();
        // The fourth row carries the reference 212.3, while the first is an Oracle ruling, for
        // which the action is disabled.
        rulings.setSelection(new StructuredSelection(rows(view).get(3)));
        assertTrue(show.isEnabled());
        rulings.setSelection(new StructuredSelection(rows(view).get(0)));
        assertFalse(show.isEnabled());

        rulings.setSelection(new StructuredSelection(rows(view).get(3)));
        // Showing another card replaces the rows, so the selected ruling is gone and the action
        // turns off.
        select("Lightning Jab");
        assertFalse(show.isEnabled());
    }

    @Test
    void theViewAndItsPreferencePageHaveHelp() {
        // getContext returns null for a context ID with no help defined, which fails the test and
        // names the ID.
        for (String id : new String[] { "card_rulings", "card_rulings_pref" })
            assertNotNull(HelpSystem.getContext("com.alrolix.wizardsfamiliar.cardrulings." + id), id);
    }
}
