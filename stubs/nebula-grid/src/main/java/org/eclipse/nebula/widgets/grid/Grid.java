// Stand-in (stubs/) for Nebula Grid's org.eclipse.nebula.widgets.grid.Grid: only the members 001_alrolix
// and the stand-in viewer call or override, own code written from those callers.
package org.eclipse.nebula.widgets.grid;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.grid.internal.TextUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * A table drawn on a canvas: column headers painted by each column's {@link GridHeaderRenderer}
 * (a click on one sends that column an SWT.Selection event), rows of their own height (cells of
 * word-wrapping columns wrap at the column width), and row selection (SWT.MULTI allows several,
 * with Ctrl and Shift), which sends the grid an SWT.Selection event whose item is the row.
 */
public class Grid extends Canvas {

    /** Space left and right of a cell's text. */
    static final int CELL_MARGIN = 4;
    /** Space above and below a cell's text. */
    static final int ROW_MARGIN = 2;
    /** Space around a header text when the column has no renderer. */
    static final int HEADER_MARGIN = 6;

    private final List<GridColumn> myColumns = new ArrayList<GridColumn>();
    private final List<GridItem> myItems = new ArrayList<GridItem>();
    private final List<GridItem> mySelection = new ArrayList<GridItem>();
    private final boolean myMultiSelection;
    private boolean myHeaderVisible;
    private boolean myLinesVisible;
    /** Below zero when it must be worked out again. */
    private int myHeaderHeight = -1;
    private int myDefaultItemHeight = -1;
    private GridColumn myHoverColumn;
    private GridColumn myPressedColumn;
    private GridItem mySelectionAnchor;
    private boolean myDisposing;

    public Grid(Composite parent, int style) {
        super(parent, (style & ~SWT.MULTI) | SWT.DOUBLE_BUFFERED);
        myMultiSelection = (style & SWT.MULTI) != 0;
        setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        setForeground(getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
        addListener(SWT.Paint, event -> paint(event.gc));
        addListener(SWT.Resize, event -> updateScrollBars());
        addListener(SWT.MouseDown, this::mouseDown);
        addListener(SWT.MouseUp, this::mouseUp);
        addListener(SWT.MouseMove, event -> setHoverColumn(event.y < getHeaderHeight() ? columnAt(event.x) : null));
        addListener(SWT.MouseExit, event -> setHoverColumn(null));
        addListener(SWT.KeyDown, this::keyDown);
        addListener(SWT.Dispose, event -> disposeContents());
        for (ScrollBar bar : new ScrollBar[] { getVerticalBar(), getHorizontalBar() })
            if (bar != null)
                bar.addListener(SWT.Selection, event -> redraw());
    }

    public GridColumn[] getColumns() {
        checkWidget();
        return myColumns.toArray(new GridColumn[myColumns.size()]);
    }

    /** The rows, top to bottom. */
    public GridItem[] getItems() {
        checkWidget();
        return myItems.toArray(new GridItem[myItems.size()]);
    }

    /** All rows: this grid has no tree, so every row is a root. */
    public GridItem[] getRootItems() {
        return getItems();
    }

    public void setHeaderVisible(boolean visible) {
        checkWidget();
        myHeaderVisible = visible;
        recalculateHeader();
    }

    public void setLinesVisible(boolean visible) {
        checkWidget();
        myLinesVisible = visible;
        redraw();
    }

    /** Whole rows are selected, never single cells. */
    public boolean getCellSelectionEnabled() {
        // Fixed at false in this stub, whereas Nebula's Grid returns whatever
        // setCellSelectionEnabled last set, so cell selection can be turned on there.
        return false;
    }

    public Color getCellHeaderSelectionBackground() {
        return getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
    }

    /** Row heights are set by {@link GridItem#pack()}, not on every change of text. */
    public boolean isAutoHeight() {
        // Fixed at false in this stub, whereas Nebula's Grid returns the flag given to
        // setAutoHeight, which can make rows resize as their text changes.
        return false;
    }

    /** Works the header height out again from the header renderers. */
    public void recalculateHeader() {
        myHeaderHeight = -1;
        contentChanged();
    }

    public GridItem[] getSelection() {
        checkWidget();
        return mySelection.toArray(new GridItem[mySelection.size()]);
    }

    /** Selects these rows only; no event is sent. */
    public void setSelection(GridItem[] items) {
        checkWidget();
        mySelection.clear();
        for (GridItem item : items)
            if (item != null && !item.isDisposed() && (myMultiSelection || mySelection.isEmpty()))
                mySelection.add(item);
        mySelectionAnchor = mySelection.isEmpty() ? null : mySelection.get(0);
        redraw();
    }

    /** Scrolls the rows so that this one is in sight. */
    public void showItem(GridItem item) {
        checkWidget();
        ScrollBar bar = getVerticalBar();
        if (bar == null || !myItems.contains(item))
            return;
        int top = 0;
        for (int ix = 0; myItems.get(ix) != item; ++ix)
            top += myItems.get(ix).getHeight();
        int visible = getClientArea().height - getHeaderHeight();
        if (top < bar.getSelection())
            bar.setSelection(top);
        else if (top + item.getHeight() > bar.getSelection() + visible)
            bar.setSelection(top + item.getHeight() - visible);
        redraw();
    }

    int indexOf(GridColumn column) {
        return myColumns.indexOf(column);
    }

    void addColumn(GridColumn column) {
        myColumns.add(column);
        recalculateHeader();
    }

    void addItem(GridItem item) {
        myItems.add(item);
        contentChanged();
    }

    void removeItem(GridItem item) {
        if (myDisposing)
            return;
        myItems.remove(item);
        mySelection.remove(item);
        if (mySelectionAnchor == item)
            mySelectionAnchor = null;
        contentChanged();
    }

    int getDefaultItemHeight() {
        if (myDefaultItemHeight < 0) {
            GC gc = new GC(this);
            myDefaultItemHeight = gc.getFontMetrics().getHeight() + 2 * ROW_MARGIN;
            gc.dispose();
        }
        return myDefaultItemHeight;
    }

    int computeItemHeight(GridItem item) {
        int height = getDefaultItemHeight() - 2 * ROW_MARGIN;
        for (int ix = 0; ix < myColumns.size(); ++ix) {
            GridColumn column = myColumns.get(ix);
            if (column.isWordWrap() && !item.getText(ix).isEmpty()) {
                TextLayout layout = createCellLayout(item.getText(ix), column.getWidth());
                height = Math.max(height, layout.getBounds().height);
                layout.dispose();
            }
        }
        return height + 2 * ROW_MARGIN;
    }

    /** Scroll bars and painting follow a change of columns, rows or sizes. */
    void contentChanged() {
        if (isDisposed() || myDisposing)
            return;
        updateScrollBars();
        redraw();
    }

    private TextLayout createCellLayout(String text, int columnWidth) {
        TextLayout layout = new TextLayout(getDisplay());
        layout.setFont(getFont());
        layout.setText(text);
        layout.setWidth(Math.max(1, columnWidth - 2 * CELL_MARGIN));
        return layout;
    }

    private int getHeaderHeight() {
        if (!myHeaderVisible)
            return 0;
        if (myHeaderHeight < 0) {
            GC gc = new GC(this);
            int height = gc.getFontMetrics().getHeight() + 2 * HEADER_MARGIN;
            for (GridColumn column : myColumns)
                if (column.getHeaderRenderer() != null)
                    height = Math.max(height, column.getHeaderRenderer().computeSize(gc, column.getWidth(), SWT.DEFAULT, column).y);
            gc.dispose();
            myHeaderHeight = height;
        }
        return myHeaderHeight;
    }

    private void updateScrollBars() {
        Rectangle area = getClientArea();
        int rowsHeight = 0;
        for (GridItem item : myItems)
            rowsHeight += item.getHeight();
        int columnsWidth = 0;
        for (GridColumn column : myColumns)
            columnsWidth += column.getWidth();
        setScrollBar(getVerticalBar(), rowsHeight, area.height - getHeaderHeight(), getDefaultItemHeight());
        setScrollBar(getHorizontalBar(), columnsWidth, area.width, 10);
    }

    private void setScrollBar(ScrollBar bar, int content, int visible, int increment) {
        if (bar == null)
            return;
        visible = Math.max(1, visible);
        boolean needed = content > visible;
        if (needed)
            bar.setValues(Math.min(bar.getSelection(), content - visible), 0, content, visible, increment, visible);
        else
            bar.setSelection(0);
        if (bar.getVisible() != needed)
            bar.setVisible(needed);
    }

    private int scrollOffset(ScrollBar bar) {
        return bar != null && bar.getVisible() ? bar.getSelection() : 0;
    }

    private GridColumn columnAt(int x) {
        int right = -scrollOffset(getHorizontalBar());
        for (GridColumn column : myColumns) {
            right += column.getWidth();
            if (x < right)
                return column;
        }
        return null;
    }

    private GridItem itemAt(int y) {
        int bottom = getHeaderHeight() - scrollOffset(getVerticalBar());
        for (GridItem item : myItems) {
            bottom += item.getHeight();
            if (y < bottom)
                return item;
        }
        return null;
    }

    private void setHoverColumn(GridColumn column) {
        if (column != myHoverColumn) {
            myHoverColumn = column;
            redraw();
        }
    }

    private void mouseDown(Event event) {
        if (event.y < getHeaderHeight()) {
            if (event.button == 1) {
                myPressedColumn = columnAt(event.x);
                redraw();
            }
            return;
        }
        setFocus();
        GridItem item = itemAt(event.y);
        if (item == null || (event.button != 1 && mySelection.contains(item)))
            return;
        if (myMultiSelection && (event.stateMask & SWT.MOD1) != 0) {
            if (!mySelection.remove(item))
                mySelection.add(item);
            mySelectionAnchor = item;
        } else if (myMultiSelection && (event.stateMask & SWT.SHIFT) != 0 && mySelectionAnchor != null) {
            int from = myItems.indexOf(mySelectionAnchor);
            int to = myItems.indexOf(item);
            mySelection.clear();
            mySelection.addAll(myItems.subList(Math.min(from, to), Math.max(from, to) + 1));
        } else {
            mySelection.clear();
            mySelection.add(item);
            mySelectionAnchor = item;
        }
        selectionChanged(item);
    }

    private void mouseUp(Event event) {
        GridColumn pressed = myPressedColumn;
        if (pressed == null)
            return;
        myPressedColumn = null;
        redraw();
        if (event.y < getHeaderHeight() && columnAt(event.x) == pressed)
            pressed.notifyListeners(SWT.Selection, new Event());
    }

    private void keyDown(Event event) {
        if ((event.keyCode != SWT.ARROW_UP && event.keyCode != SWT.ARROW_DOWN) || myItems.isEmpty())
            return;
        int index = mySelectionAnchor == null ? -1 : myItems.indexOf(mySelectionAnchor);
        index = event.keyCode == SWT.ARROW_UP ? Math.max(0, index - 1) : Math.min(myItems.size() - 1, index + 1);
        GridItem item = myItems.get(index);
        setSelection(new GridItem[] { item });
        showItem(item);
        selectionChanged(item);
    }

    private void selectionChanged(GridItem item) {
        redraw();
        Event event = new Event();
        event.item = item;
        notifyListeners(SWT.Selection, event);
    }

    private void paint(GC gc) {
        Rectangle area = getClientArea();
        gc.setBackground(getBackground());
        gc.fillRectangle(area);
        int headerHeight = getHeaderHeight();
        int left = -scrollOffset(getHorizontalBar());
        int top = headerHeight - scrollOffset(getVerticalBar());
        for (GridItem item : myItems) {
            if (top >= area.height)
                break;
            if (top + item.getHeight() > headerHeight)
                paintItem(gc, item, left, top, area.width);
            top += item.getHeight();
        }
        if (myHeaderVisible)
            paintHeader(gc, left, headerHeight, area.width);
    }

    private void paintItem(GC gc, GridItem item, int left, int top, int width) {
        boolean selected = mySelection.contains(item);
        gc.setBackground(selected ? getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION) : getBackground());
        gc.fillRectangle(0, top, width, item.getHeight());
        int x = left;
        for (int ix = 0; ix < myColumns.size(); ++ix) {
            GridColumn column = myColumns.get(ix);
            String text = item.getText(ix);
            gc.setClipping(x, top, column.getWidth(), item.getHeight());
            gc.setForeground(selected ? getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT) : getForeground());
            if (column.isWordWrap()) {
                TextLayout layout = createCellLayout(text, column.getWidth());
                layout.draw(gc, x + CELL_MARGIN, top + ROW_MARGIN);
                layout.dispose();
            } else {
                gc.drawString(TextUtils.getShortString(gc, text, column.getWidth() - 2 * CELL_MARGIN), x + CELL_MARGIN, top + ROW_MARGIN, true);
            }
            gc.setClipping((Rectangle) null);
            x += column.getWidth();
            if (myLinesVisible) {
                gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
                gc.drawLine(x - 1, top, x - 1, top + item.getHeight() - 1);
            }
        }
        if (myLinesVisible) {
            gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
            gc.drawLine(0, top + item.getHeight() - 1, width, top + item.getHeight() - 1);
        }
    }

    private void paintHeader(GC gc, int left, int height, int width) {
        gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        gc.fillRectangle(0, 0, width, height);
        int x = left;
        for (GridColumn column : myColumns) {
            gc.setClipping(x, 0, column.getWidth(), height);
            GridHeaderRenderer renderer = column.getHeaderRenderer();
            if (renderer != null) {
                renderer.setBounds(x, 0, column.getWidth(), height);
                renderer.setHover(column == myHoverColumn);
                renderer.setMouseDown(column == myPressedColumn);
                renderer.setSelected(false);
                renderer.paint(gc, column);
            } else {
                gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
                gc.drawString(TextUtils.getShortString(gc, column.getText(), column.getWidth() - 2 * HEADER_MARGIN), x + HEADER_MARGIN, HEADER_MARGIN, true);
                gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
                gc.drawLine(x + column.getWidth() - 1, 0, x + column.getWidth() - 1, height - 1);
            }
            gc.setClipping((Rectangle) null);
            x += column.getWidth();
        }
        gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        gc.drawLine(0, height - 1, width, height - 1);
    }

    private void disposeContents() {
        myDisposing = true;
        for (GridItem item : myItems)
            item.dispose();
        for (GridColumn column : myColumns)
            column.dispose();
    }
}
