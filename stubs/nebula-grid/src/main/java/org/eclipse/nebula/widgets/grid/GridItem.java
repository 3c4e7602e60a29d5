// Stand-in (stubs/) for Nebula Grid's org.eclipse.nebula.widgets.grid.GridItem: only the members
// 001_alrolix and the stand-in viewer call, own code written from those callers.
package org.eclipse.nebula.widgets.grid;

import java.util.Arrays;

import org.eclipse.swt.widgets.Item;

/**
 * A row of a {@link Grid}: one text per column and its own height.
 */
public class GridItem extends Item {

    private final Grid myParent;
    private String[] myTexts = new String[0];
    private int myHeight;

    public GridItem(Grid parent, int style) {
        super(parent, style);
        myParent = parent;
        myHeight = parent.getDefaultItemHeight();
        parent.addItem(this);
    }

    public String getText(int column) {
        checkWidget();
        return column < myTexts.length && myTexts[column] != null ? myTexts[column] : ""; //$NON-NLS-1$
    }

    public void setText(int column, String text) {
        checkWidget();
        if (column >= myTexts.length)
            myTexts = Arrays.copyOf(myTexts, column + 1);
        myTexts[column] = text;
        myParent.redraw();
    }

    public int getHeight() {
        checkWidget();
        return myHeight;
    }

    public void setHeight(int height) {
        checkWidget();
        myHeight = Math.max(1, height);
        myParent.contentChanged();
    }

    /** Sets the height that fits the text of every cell, wrapped in the columns that wrap. */
    public void pack() {
        checkWidget();
        setHeight(myParent.computeItemHeight(this));
    }

    @Override
    public void dispose() {
        if (!isDisposed())
            myParent.removeItem(this);
        super.dispose();
    }
}
