/*
 * Draws an 8-by-8 pixel sort arrow at this renderer's bounds. The column header renderer sets the
 * selected flag for an SWT.UP sort and positions the arrow before painting. paint uses that flag
 * to pick an up-pointing or down-pointing outline, drawing each in two system shadow colours so
 * the arrow looks bevelled.
 */
package com.alrolix.nebula.widgets.grid.internal;

import org.eclipse.nebula.widgets.grid.AbstractRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

/**
 * A renderer that can draw arrows for the header of a sort table.
 */
public class SortArrowRenderer extends AbstractRenderer {
  /**
   * Returns new instance of <code>SortArrow</code> class.
   */
  public SortArrowRenderer() {
    setSize(8, 8);
  }
  
  public void paint(GC gc, Object value) {
    gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
    
    Color color = getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
    Color bottomRightColor = getDisplay().getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW);
    
    // top-left corner of the arrow
    int top = getBounds().x;
    // top holds the bounds' x and left holds its y, so in every polyline below each pair is an x
    // offset then a y offset inside the 8-pixel box.
    int left = getBounds().y;
    
    if (isSelected()) {
      gc.setForeground(color);
      // Selected: the left edge steps up from y 6 to the tip at y 1, forming the shaded side of an
      // up-pointing arrow.
      gc.drawPolyline(new int[] {
        top + 0, left + 6,    
        top + 1, left + 6,
        top + 1, left + 4,
        top + 2, left + 4,
        top + 2, left + 2,
        top + 3, left + 2,   
        top + 3, left + 1
      });
      gc.setForeground(bottomRightColor);
      // The base at y 7 and the right edge climbing back to the tip at x 4 use the highlight
      // colour.
      gc.drawPolyline(new int[] {
        top + 0, left + 7,
        top + 7, left + 7,
        top + 7, left + 6,
        top + 6, left + 6,
        top + 6, left + 4,
        top + 5, left + 4,   
        top + 5, left + 2,
        top + 4, left + 2,
        top + 4, left + 1
      });
    } else {
      gc.setForeground(color);
      // Unselected: the flat top edge at y 0 and the left edge stepping down toward the tip at y 6
      // form a down-pointing arrow.
      gc.drawPolyline(new int[] { 
        top + 7, left + 0, 
        top + 0, left + 0,
        top + 0, left + 1,
        top + 1, left + 1,
        top + 1, left + 3,
        top + 2, left + 3,   
        top + 2, left + 5,
        top + 3, left + 5,
        top + 3, left + 6
      });
      gc.setForeground(bottomRightColor);
      gc.drawPolyline(new int[] {
        top + 4, left + 6,
        top + 4, left + 5,
        top + 5, left + 5,    
        top + 5, left + 3,
        top + 6, left + 3,
        top + 6, left + 1,   
        top + 7, left + 1
      });
    }
  }

  /**
   * Ignores the hints and returns the same fixed size the constructor sets.
   */
  public Point computeSize(GC gc, int width, int height, Object value) {
    return new Point(8, 8);
  }
}
