// Stand-in (stubs/) for Nebula Grid's org.eclipse.nebula.widgets.grid.AbstractRenderer: only the members
// 001_alrolix calls or overrides, own code written from those callers.
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Base of the grid's renderers. The grid sets the bounds and the hover, mouse-down and selected
 * state before each call of {@link #paint(GC, Object)}, so one renderer can serve several columns.
 */
public abstract class AbstractRenderer {

    private Rectangle myBounds = new Rectangle(0, 0, 0, 0);
    private boolean mySelected;
    private boolean myHover;
    private boolean myMouseDown;
    private Display myDisplay;

    public AbstractRenderer() {
    }

    /** Paints the value inside {@link #getBounds()}. */
    public abstract void paint(GC gc, Object value);

    /** The preferred size of the value. */
    public abstract Point computeSize(GC gc, int wHint, int hHint, Object value);

    public Rectangle getBounds() {
        return myBounds;
    }

    public void setBounds(int x, int y, int width, int height) {
        myBounds = new Rectangle(x, y, width, height);
    }

    public Point getSize() {
        return new Point(myBounds.width, myBounds.height);
    }

    public void setSize(int width, int height) {
        myBounds = new Rectangle(myBounds.x, myBounds.y, width, height);
    }

    public void setLocation(int x, int y) {
        myBounds = new Rectangle(x, y, myBounds.width, myBounds.height);
    }

    public boolean isSelected() {
        return mySelected;
    }

    public void setSelected(boolean selected) {
        mySelected = selected;
    }

    public boolean isHover() {
        return myHover;
    }

    public void setHover(boolean hover) {
        myHover = hover;
    }

    public boolean isMouseDown() {
        return myMouseDown;
    }

    public void setMouseDown(boolean mouseDown) {
        myMouseDown = mouseDown;
    }

    public Display getDisplay() {
        return myDisplay;
    }

    public void setDisplay(Display display) {
        myDisplay = display;
    }
}
