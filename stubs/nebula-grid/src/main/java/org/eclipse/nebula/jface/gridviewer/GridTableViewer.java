// Stand-in (stubs/) for Nebula Grid's org.eclipse.nebula.jface.gridviewer.GridTableViewer: only the members
// 001_alrolix calls, own code written from those callers.
package org.eclipse.nebula.jface.gridviewer;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

/**
 * Shows the input's elements (from the content provider, filtered and sorted) as the rows of a
 * {@link Grid}; the text of column i comes from the table label provider's column i. A refresh
 * builds the rows again; each element keeps the row height it had.
 */
public class GridTableViewer extends org.eclipse.jface.viewers.StructuredViewer {

    private final Grid myGrid;

    public GridTableViewer(Grid grid) {
        myGrid = grid;
        hookControl(grid);
    }

    @Override
    public Control getControl() {
        return myGrid;
    }

    @Override
    protected void inputChanged(Object input, Object oldInput) {
        internalRefresh(input);
    }

    /**
     * This stub ignores the element and rebuilds every row from the root, disposing all existing
     * items. JFace's AbstractTableViewer, the base of Nebula's viewer, updates only that element's
     * item on refresh(element), and reuses items on a full refresh.
     */
    @Override
    protected void internalRefresh(Object element) {
        Map<Object, Integer> heights = new IdentityHashMap<Object, Integer>();
        for (GridItem item : myGrid.getItems()) {
            heights.put(item.getData(), item.getHeight());
            item.dispose();
        }
        for (Object child : getSortedChildren(getRoot())) {
            GridItem item = new GridItem(myGrid, 0);
            doUpdateItem(item, child, true);
            if (heights.containsKey(child))
                item.setHeight(heights.get(child));
        }
    }

    @Override
    protected void doUpdateItem(Widget widget, Object element, boolean fullMap) {
        GridItem item = (GridItem) widget;
        item.setData(element);
        IBaseLabelProvider provider = getLabelProvider();
        for (int column = 0; column < myGrid.getColumns().length; ++column) {
            String text = null;
            if (provider instanceof ITableLabelProvider)
                text = ((ITableLabelProvider) provider).getColumnText(element, column);
            else if (column == 0 && provider instanceof ILabelProvider)
                text = ((ILabelProvider) provider).getText(element);
            item.setText(column, text);
        }
    }

    @Override
    protected Widget doFindInputItem(Object element) {
        return equals(element, getRoot()) ? myGrid : null;
    }

    @Override
    protected Widget doFindItem(Object element) {
        for (GridItem item : myGrid.getItems())
            if (equals(element, item.getData()))
                return item;
        return null;
    }

    @Override
    protected List getSelectionFromWidget() {
        List<Object> selection = new ArrayList<Object>();
        for (GridItem item : myGrid.getSelection())
            selection.add(item.getData());
        return selection;
    }

    @Override
    protected void setSelectionToWidget(List list, boolean reveal) {
        List<GridItem> items = new ArrayList<GridItem>();
        if (list != null)
            for (Object element : list) {
                Widget item = doFindItem(element);
                if (item instanceof GridItem)
                    items.add((GridItem) item);
            }
        myGrid.setSelection(items.toArray(new GridItem[items.size()]));
        if (reveal && !items.isEmpty())
            myGrid.showItem(items.get(0));
    }

    @Override
    public void reveal(Object element) {
        Widget item = doFindItem(element);
        if (item instanceof GridItem)
            myGrid.showItem((GridItem) item);
    }
}
