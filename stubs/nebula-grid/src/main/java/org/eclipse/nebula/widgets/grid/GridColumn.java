// Stand-in (stubs/) for Nebula Grid's org.eclipse.nebula.widgets.grid.GridColumn: only the members
// 001_alrolix calls or overrides, own code written from those callers.
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TypedListener;

/**
 * A column of a {@link Grid}. A click on its header sends the column an SWT.Selection event.
 */
public class GridColumn extends Item {

    private final Grid myParent;
    private int myWidth = 10;
    private int mySort = SWT.NONE;
    private boolean myWordWrap;
    private GridHeaderRenderer myHeaderRenderer;

    public GridColumn(Grid parent, int style) {
        super(parent, style);
        myParent = parent;
        parent.addColumn(this);
    }

    public Grid getParent() {
        checkWidget();
        return myParent;
    }

    public int getWidth() {
        checkWidget();
        return myWidth;
    }

    public void setWidth(int width) {
        checkWidget();
        myWidth = Math.max(0, width);
        myParent.contentChanged();
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        myParent.recalculateHeader();
    }

    /** Whether the text of this column's cells wraps at the column width. */
    public void setWordWrap(boolean wordWrap) {
        checkWidget();
        myWordWrap = wordWrap;
        myParent.redraw();
    }

    boolean isWordWrap() {
        return myWordWrap;
    }

    /** SWT.UP, SWT.DOWN or SWT.NONE; the header renderer shows it. */
    public int getSort() {
        checkWidget();
        return mySort;
    }

    public void setSort(int sort) {
        checkWidget();
        mySort = sort;
        myParent.redraw();
    }

    /** Sets the width that fits the header and the text of every cell on one line. */
    public void pack() {
        checkWidget();
        GC gc = new GC(myParent);
        int width;
        if (myHeaderRenderer != null)
            width = myHeaderRenderer.computeSize(gc, SWT.DEFAULT, SWT.DEFAULT, this).x;
        else
            width = gc.textExtent(getText()).x + 2 * Grid.HEADER_MARGIN;
        int index = myParent.indexOf(this);
        for (GridItem item : myParent.getItems()) {
            String text = item.getText(index);
            if (!text.isEmpty())
                width = Math.max(width, gc.textExtent(text).x + 2 * Grid.CELL_MARGIN);
        }
        gc.dispose();
        setWidth(width);
    }

    /** No control is ever placed in a header here. */
    public Control getHeaderControl() {
        return null;
    }

    public void addSelectionListener(SelectionListener listener) {
        checkWidget();
        if (listener == null)
            SWT.error(SWT.ERROR_NULL_ARGUMENT);
        addListener(SWT.Selection, new TypedListener(listener));
    }

    public void removeSelectionListener(SelectionListener listener) {
        checkWidget();
        if (listener == null)
            SWT.error(SWT.ERROR_NULL_ARGUMENT);
        removeListener(SWT.Selection, listener);
    }

    public GridHeaderRenderer getHeaderRenderer() {
        checkWidget();
        return myHeaderRenderer;
    }

    /** The renderer is given this column's display, which it paints with. */
    public void setHeaderRenderer(GridHeaderRenderer renderer) {
        checkWidget();
        myHeaderRenderer = renderer;
        if (renderer != null)
            renderer.setDisplay(getDisplay());
        myParent.recalculateHeader();
    }

    /** Columns cannot be dragged to another place. */
    public boolean getMoveable() {
        return false;
    }

    public int getAlignment() {
        checkWidget();
        if ((getStyle() & SWT.RIGHT) != 0)
            return SWT.RIGHT;
        if ((getStyle() & SWT.CENTER) != 0)
            return SWT.CENTER;
        return SWT.LEFT;
    }
}
