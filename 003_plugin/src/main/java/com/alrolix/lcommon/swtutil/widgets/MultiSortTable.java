package com.alrolix.lcommon.swtutil.widgets;

import com.alrolix.lcommon.swtutil.GlobalKeyMonitor;

import java.util.Collection;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * A table whose columns (MultiSortTableColumn) can sort it by several columns. A click on a
 * column header is passed to the sort listeners, which work out the new order (see
 * TableSortAdaptor) and show it with setSortDisplay. The first sort column carries the table's
 * sort arrow; the header tooltips of all sorted columns list the whole order.
 */
public class MultiSortTable extends Table {

    private final Vector<MultiSortTableColumn> mySortList = new Vector<MultiSortTableColumn>();

    private final Vector<TableSortAdaptor> mySortListeners = new Vector<TableSortAdaptor>();

    private String myDescendingText = "descending";

    public MultiSortTable(Composite parent, int style) {
        super(parent, style);

        // The modifier keys held at a header click decide between a single and a multi-column
        // sort; the header click itself does not carry them.
        final GlobalKeyMonitor km = GlobalKeyMonitor.getInstance();
        km.addKeyMonitor(SWT.CONTROL);
        km.addKeyMonitor(SWT.SHIFT);
        km.addKeyMonitor(SWT.ALT);
        addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                km.removeKeyMonitor(SWT.CONTROL);
                km.removeKeyMonitor(SWT.SHIFT);
                km.removeKeyMonitor(SWT.ALT);
            }
        });
    }

    @Override
    protected void checkSubclass() {
        // subclassing Table is intended here
    }

    /**
     * The columns the table is sorted by, highest priority first; empty when not sorted.
     */
    public MultiSortTableColumn[] getSortColumns() {
        checkWidget();
        return mySortList.toArray(new MultiSortTableColumn[mySortList.size()]);
    }

    /**
     * Shows the given columns, in iteration order, as the sort order. Each column's direction is
     * set beforehand with MultiSortTableColumn.setSort; sorted columns not in the order lose their
     * sort.
     */
    public void setSortDisplay(Collection<MultiSortTableColumn> order) {
        if (order == null) {
            SWT.error(SWT.ERROR_NULL_ARGUMENT);
        }
        checkWidget();
        for (MultiSortTableColumn column : mySortList) {
            if (!order.contains(column) && !column.isDisposed()) {
                column.setSort(SWT.NONE);
                column.setToolTipText(null);
            }
        }
        mySortList.clear();
        mySortList.addAll(order);

        StringBuilder toolTip = new StringBuilder();
        for (MultiSortTableColumn column : mySortList) {
            if (toolTip.length() > 0) {
                toolTip.append(", ");
            }
            toolTip.append(column.getText());
            if (column.getSort() == SWT.DOWN) {
                toolTip.append(' ').append(myDescendingText);
            }
        }
        for (MultiSortTableColumn column : mySortList) {
            column.setToolTipText(toolTip.toString());
        }

        if (mySortList.isEmpty()) {
            setSortColumn(null);
            setSortDirection(SWT.NONE);
        } else {
            setSortColumn(mySortList.firstElement());
            setSortDirection(mySortList.firstElement().getSort());
        }
    }

    public void addSortListener(TableSortAdaptor listener) {
        if (listener == null) {
            SWT.error(SWT.ERROR_NULL_ARGUMENT);
        }
        checkWidget();
        if (!mySortListeners.contains(listener)) {
            mySortListeners.add(listener);
        }
    }

    /**
     * Called by a column whose header was clicked.
     */
    void fireSortRequested(MultiSortTableColumn column) {
        GlobalKeyMonitor km = GlobalKeyMonitor.getInstance();
        boolean multiSort = km.isKeyDown(SWT.CONTROL) || km.isKeyDown(SWT.SHIFT);
        for (TableSortAdaptor listener : new Vector<TableSortAdaptor>(mySortListeners)) {
            listener.sortRequested(this, column, multiSort);
        }
    }
}
