// Stand-in (stubs/) for Nebula Grid's org.eclipse.nebula.widgets.grid.internal.TextUtils: only the member
// 001_alrolix calls (the older three-argument form), own code written from that caller.
package org.eclipse.nebula.widgets.grid.internal;

import org.eclipse.swt.graphics.GC;

public class TextUtils {

    private static final String ELLIPSIS = "..."; //$NON-NLS-1$

    /**
     * The text as it fits in the width with the GC's font: whole, or cut at the end with an
     * ellipsis ("Reference" in 40 px may become "Ref...").
     */
    public static String getShortString(GC gc, String text, int width) {
        if (text == null || gc.textExtent(text).x <= width)
            return text;
        int length = text.length();
        while (length > 0 && gc.textExtent(text.substring(0, length) + ELLIPSIS).x > width)
            length--;
        return text.substring(0, length) + ELLIPSIS;
    }

    private TextUtils() {
    }
}
