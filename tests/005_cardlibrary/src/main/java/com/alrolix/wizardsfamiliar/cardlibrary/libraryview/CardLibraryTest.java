/*
 * Tests the card library view opened with secondary id 9. Its table must match what the object
 * factory returns for the view's filter. Header clicks must rewrite the filter's sort list. The
 * filter must survive saving and restoring the view's state. Sorting is driven by firing selection
 * events on the columns, with Ctrl key events sent to the table around a click so the column is
 * added rather than replacing the sort. After each test every library view with a secondary id,
 * copies included, is hidden, and so is the property sheet.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.libraryview;

import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.find;
import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.page;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrolix.lcommon.swtutil.widgets.MultiSortTableColumn;
import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.Messages;
import com.alrolix.wizardsfamiliar.cardlibrary.actions.CreateCopyOfLibraryView;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification.SortColumn;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.views.properties.PropertySheet;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Card Library view: its cards, sorting by header clicks, copies, the selected card's properties, its saved filter. */
class CardLibraryTest {

    private CardLibrary view;

    /**
     * The view's selection provider is its table viewer, and the tests read rows and columns
     * through it.
     */
    private TableViewer viewer;

    @BeforeEach
    void openView() throws Exception {
        // The secondary id 9 appears in the part name checked below.
        view = (CardLibrary) page().showView(CardLibrary.ID, "9", IWorkbenchPage.VIEW_ACTIVATE);
        viewer = (TableViewer) view.getSite().getSelectionProvider();
    }

    @AfterEach
    void closeViews() {
        for (IViewReference ref : page().getViewReferences())
            if (CardLibrary.ID.equals(ref.getId()) && ref.getSecondaryId() != null)
                page().hideView(ref);
        page().hideView(page().findViewReference(IPageLayout.ID_PROP_SHEET));
    }

    @Test
    void theViewListsTheCardsOfItsFilterAndCountsThemInTheStatusLine() throws Exception {
        IObjectFactory factory = DataAccessPlugin.getInstance().getObjectFactory();
        // The expected rows come straight from the factory for the view's own filter, in the same
        // order as the table.
        List<ICard> expected = factory.retrieveCards(view.getSearchSpecification());
        Table table = viewer.getTable();
        assertEquals(expected.stream().map(ICard::getName).toList(),
                Arrays.stream(table.getItems()).map(item -> item.getText(0)).toList());
        assertEquals(List.of("Name", "Colour", "Type", "Casting Cost", "P/T"),
                Arrays.stream(table.getColumns()).map(TableColumn::getText).toList());
        assertEquals("Card Library 9", view.getPartName());
        // The status line shows the number of cards listed and the total of 28, the same count the
        // data access test expects from the database.
        String status = Messages.getFormattedString("CardLibrary.StatusLinePrompt", expected.size(), 28);
        assertNotNull(find(view.getSite().getShell(), CLabel.class, label -> status.equals(label.getText())), status);

        PropertySheet properties = (PropertySheet) page().showView(IPageLayout.ID_PROP_SHEET);
        // The view is activated again after the property sheet opens, so the sheet follows its
        // selection and shows the card page.
        page().activate(view);
        viewer.setSelection(new StructuredSelection(expected.get(0)));
        assertTrue(properties.getCurrentPage() instanceof CardPropertySheetPage);
    }

    @Test
    void aHeaderClickSortsByThatColumnAndCtrlClicksAddColumns() {
        Table table = viewer.getTable();
        MultiSortTableColumn name = (MultiSortTableColumn) table.getColumn(0);
        MultiSortTableColumn type = (MultiSortTableColumn) table.getColumn(2);

        // The first click sorts the column ascending, and a second click on the same column turns
        // it descending.
        click(type);
        assertEquals(List.of(sort(SortColumn.TYPE, true)), sorting());
        click(type);
        assertEquals(List.of(sort(SortColumn.TYPE, false)), sorting());
        String firstType = table.getItem(0).getText(2);
        // Descending by type means the first row's type text is not below the last row's, compared
        // as plain strings.
        assertTrue(firstType.compareTo(table.getItem(table.getItemCount() - 1).getText(2)) >= 0, firstType);

        // With Ctrl held, a click on another column appends it as ascending after the existing
        // entry. The table's own sort indicator stays on the first sort column.
        modifier(SWT.KeyDown);
        click(name);
        modifier(SWT.KeyUp);
        assertEquals(List.of(sort(SortColumn.TYPE, false), sort(SortColumn.NAME, true)), sorting());
        assertEquals(type, table.getSortColumn());
        assertEquals(SWT.DOWN, table.getSortDirection());
        // The tooltip spells out the whole sort list and names a direction only when it is
        // descending.
        assertEquals("Type descending, Name", name.getToolTipText());

        // A plain click without Ctrl replaces the whole list, and the name column loses its
        // indicator.
        click((MultiSortTableColumn) table.getColumn(1));
        assertEquals(List.of(sort(SortColumn.COLOUR, true)), sorting());
        assertEquals(SWT.NONE, name.getSort());
    }

    @Test
    void aCopyStartsWithTheDefaultFilterAndAViewKeepsItsFilterInItsState() throws Exception {
        // The copy action opens a library view with secondary id 1, and that view starts with the
        // filter manager's default filter.
        new CreateCopyOfLibraryView(view).run();
        CardLibrary copy = (CardLibrary) page().findViewReference(CardLibrary.ID, "1").getView(false);
        assertTrue(copy.getSearchSpecification().equalSetDefinition(
                CardLibraryPlugin.getInstance().getFilterManager().getDefaultFilter()));

        // A filter of red cards sorted by power descending differs from the default, so the saved
        // state has something to carry.
        ISetSpecification red = DataAccessPlugin.getInstance().getObjectFactory().createNewSetSpecification();
        red.includeColour(ICard.Colour.RED);
        red.addSortBy(SortColumn.POWER, false);
        view.setSearchSpecification(red);
        XMLMemento state = XMLMemento.createWriteRoot("view");
        view.saveState(state);
        StringWriter text = new StringWriter();
        // The memento is written to text and parsed back, so the restored view reads only what was
        // serialized.
        state.save(text);

        CardLibrary restored = new CardLibrary();
        // A fresh view is initialised with the original site and the parsed memento.
        restored.init(view.getViewSite(), XMLMemento.createReadRoot(new StringReader(text.toString())));
        assertTrue(restored.getSearchSpecification().equalSetDefinition(red));
        // equalSetDefinition is not relied on for sorting, so the sort entries and their order are
        // compared on their own.
        assertEquals(List.copyOf(red.getSorting()), List.copyOf(restored.getSearchSpecification().getSorting()));
    }

    private void click(MultiSortTableColumn column) {
        // A bare selection event reaches the column's listeners the same way a header click does.
        column.notifyListeners(SWT.Selection, new Event());
    }

    /** Ctrl pressed or released, as the key monitor sees it anywhere in the window. */
    private void modifier(int eventType) {
        Event event = new Event();
        event.keyCode = SWT.CTRL;
        // The event goes to the table with keyCode CTRL. KeyDown marks Ctrl as held until the
        // matching KeyUp.
        viewer.getTable().notifyListeners(eventType, event);
    }

    private List<Pair<SortColumn, Boolean>> sorting() {
        // Copied into a list, so sort entries compare by position with List.equals.
        return List.copyOf(view.getSearchSpecification().getSorting());
    }

    private static Pair<SortColumn, Boolean> sort(SortColumn column, boolean ascending) {
        // A sort entry pairs the column with true for ascending.
        return new Pair<SortColumn, Boolean>(column, ascending);
    }
}
