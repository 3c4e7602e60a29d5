package com.alrolix.lcommon.swtutil.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

/**
 * A column of a MultiSortTable. It keeps its own sort direction (SWT.UP, SWT.DOWN or SWT.NONE),
 * and a click on its header asks the table's sort listeners to sort.
 */
public class MultiSortTableColumn extends TableColumn {

    private int mySort = SWT.NONE;

    public MultiSortTableColumn(final MultiSortTable parent, int style) {
        super(parent, style);
        addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                parent.fireSortRequested(MultiSortTableColumn.this);
            }
        });
    }

    @Override
    protected void checkSubclass() {
        // subclassing TableColumn is intended here
    }

    /**
     * @param sort SWT.UP (ascending), SWT.DOWN (descending) or SWT.NONE
     */
    public void setSort(int sort) {
        checkWidget();
        mySort = sort;
    }

    public int getSort() {
        checkWidget();
        return mySort;
    }
}
