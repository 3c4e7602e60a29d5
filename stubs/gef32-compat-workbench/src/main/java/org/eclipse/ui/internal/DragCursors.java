// Stand-in (stubs/): re-adds org.eclipse.ui.internal.DragCursors.getCursor(int), removed from the 4.x workbench, which GEF 3.2 calls.
package org.eclipse.ui.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

/** Minimal stand-in for the Eclipse 3.x internal class (constants as in 3.2: INVALID=0, LEFT=1, RIGHT=2, TOP=3, BOTTOM=4, CENTER=5, OFFSCREEN=6, FASTVIEW=7). */
public final class DragCursors {
    public static final int INVALID = 0, LEFT = 1, RIGHT = 2, TOP = 3, BOTTOM = 4, CENTER = 5, OFFSCREEN = 6, FASTVIEW = 7;
    private DragCursors() { }
    public static Cursor getCursor(int type) {
        int swt;
        switch (type) {
            case LEFT: case RIGHT: swt = SWT.CURSOR_SIZEWE; break;
            case TOP: case BOTTOM: swt = SWT.CURSOR_SIZENS; break;
            case INVALID: swt = SWT.CURSOR_NO; break;
            default: swt = SWT.CURSOR_SIZEALL;
        }
        return Display.getCurrent().getSystemCursor(swt);
    }
}
