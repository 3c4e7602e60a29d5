package com.alrolix.lcommon.swtutil.widgets;

import java.util.Vector;

import org.eclipse.swt.SWT;

/**
 * Sorts a MultiSortTable on header clicks, by one column or several. A plain click sorts by the
 * clicked column alone (a second click reverses it); with ctrl or shift held the clicked column is
 * added to the sort order with the lowest priority, or reversed when it is already sorted.
 * Subclasses sort the data in performSort.
 */
public abstract class TableSortAdaptor {

    /**
     * Called by the table when a header was clicked. Sets the columns' directions, calls
     * performSort and then shows the new order in the table.
     */
    public void sortRequested(MultiSortTable table, MultiSortTableColumn clickedColumn, boolean multiSort) {
        Vector<MultiSortTableColumn> columns = new Vector<MultiSortTableColumn>();
        for (MultiSortTableColumn column : table.getSortColumns()) {
            columns.add(column);
        }

        int existingSort = clickedColumn.getSort();
        // UP flips to DOWN; DOWN or NONE becomes UP.
        clickedColumn.setSort(existingSort == SWT.UP ? SWT.DOWN : SWT.UP);

        if (multiSort) {
            if (!columns.contains(clickedColumn)) {
                columns.add(clickedColumn);
            }
        } else {
            for (MultiSortTableColumn column : columns) {
                if (column != clickedColumn) {
                    column.setSort(SWT.NONE);
                }
            }
            columns.clear();
            columns.add(clickedColumn);
        }

        performSort(columns.toArray(new MultiSortTableColumn[columns.size()]));
        table.setSortDisplay(columns);
    }

    /**
     * Sorts the data by the given columns, highest priority first; each column's getSort() gives
     * its direction. The table shows the new order after this returns.
     */
    public abstract void performSort(MultiSortTableColumn[] sortColumns);
}
