// Stand-in (stubs/) for Nebula Grid's org.eclipse.nebula.widgets.grid.GridHeaderRenderer: only the members
// 001_alrolix calls or overrides, own code written from those callers.
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Paints a column header; the value given to paint and computeSize is the {@link GridColumn}.
 */
public abstract class GridHeaderRenderer extends AbstractRenderer {

    public GridHeaderRenderer() {
    }

    /** Where the header text lies, relative to the header. */
    public abstract Rectangle getTextBounds(Object value, boolean preferred);

    /** Where a control held in the header lies; null when there is none. */
    protected Rectangle getControlBounds(Object value, boolean preferred) {
        return null;
    }

    /** Header text is not wrapped in this stand-in. */
    public boolean isWordWrap() {
        return false;
    }
}
