package com.alrolix.wizardsfamiliar.cardrulings.views;

import com.alrolix.nebula.widgets.grid.GridSortAdaptor;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRuling.DisplayColumns;
import com.alrolix.wizardsfamiliar.dataaccess.ui.rulings.RulingsViewSorter;
import com.alrolix.wizardsfamiliar.dataaccess.ui.rulings.RulingsViewSorter.ColumnSort;
import com.alrolix.wizardsfamiliar.dataaccess.ui.rulings.RulingsViewSorter.SortDirection;

import java.util.Vector;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.swt.SWT;

/**
 * Class used for when the user clicks on a column within the table.
 */
public class RulingsTableSortListener extends GridSortAdaptor {

    /**
     * The viewer showing the rulings table.
     */
    private Viewer myRulingsViewer;
    /**
     * The sorter used to sort the contents of the table.
     */
    private RulingsViewSorter myRulingsSorter;
    /**
     * Key used for retrieving the sort column from the table object.
     */
    static final String SORT_COLUMN_KEY = "SortColumn";

    /**
     * Constructor.
     * @param viewer The viewer showing the rulings table.
     * @param sorter The sorter used to sort the contents of the table.
     */
    public RulingsTableSortListener(Viewer viewer, RulingsViewSorter sorter) {
        super();
        myRulingsSorter = sorter;
        myRulingsViewer = viewer;
    }

    /**
     * Performs the sort of the table.
     * @param currentColumns The columns of the table.
     */
    @Override
    public void performSort(GridColumn[] currentColumns) {
        // The new order replaces the sorter's previous one. The refresh is needed for the viewer
        // to reapply it.
        myRulingsSorter.setSortOrder(createSortOrderFromColumns(currentColumns));
        myRulingsViewer.refresh();
    }

    /**
     * Takes a collection of columns and creates a sort order from it.
     * @param currentColumns The set of columns to convert.
     * @return The sort order generated.
     */
    private ColumnSort[] createSortOrderFromColumns(GridColumn[] currentColumns) {
        Vector<ColumnSort> columnSort = new Vector<ColumnSort>();
        for (int index = 0; index < currentColumns.length; ++index) {
            GridColumn column = currentColumns[index];
            // Unsorted columns add no key. The rest go in as sort keys in the order of the column
            // array.
            int sort = column.getSort();
            if (sort == SWT.NONE) {
                continue;
            }

            // Determine the ColumnSort enumeration.
            Object enumValue = column.getData(SORT_COLUMN_KEY);
            // Every sorted column must carry a DisplayColumns under SORT_COLUMN_KEY. Otherwise the
            // exception aborts the sort before the sorter or viewer is touched.
            if (!(enumValue instanceof DisplayColumns)) {
                throw new IllegalArgumentException("Table contains unknown columns");
            }
            DisplayColumns displayValue = (DisplayColumns) enumValue;

            ColumnSort newColumn = new ColumnSort(displayValue,
                    sort == SWT.UP ? SortDirection.DESCENDING : SortDirection.ASSCENDING);
            columnSort.add(newColumn);
        }

        // Must have at least something in our sort, so default to the source.
        if (columnSort.isEmpty()) {
            // For example, if every column reports SWT.NONE, the result is a single SOURCE entry,
            // never an empty array.
            return new ColumnSort[] { new ColumnSort(DisplayColumns.SOURCE,
                    SortDirection.ASSCENDING), };
        }

        return columnSort.toArray(new ColumnSort[columnSort.size()]);
    }
}
