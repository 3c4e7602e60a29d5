package com.alrolix.nebula.widgets.grid.internal;

import com.alrolix.lcommon.swtutil.OSInfo;

import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridHeaderRenderer;
import org.eclipse.nebula.widgets.grid.internal.TextUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Display;

/**
 * Default header renderer for a grid column, drawing sort arrows for sorted columns.
 *
 */
public class DefaultColumnHeaderRenderer extends GridHeaderRenderer{
  
  /**
   * Pixel margins shared by computeSize, paint and getTextBounds; changing one shifts layout in
   * all three.
   */
  int leftMargin = 6;
  int rightMargin = 6;
  int topMargin = 4;
  int bottomMargin = 5;
  int arrowMargin = 12;
  int imageSpacing = 3;

  private SortArrowRenderer arrowRenderer = new SortArrowRenderer();
  private TextLayout textLayout;

  /**
   * Example, no image and no wrap: text 40 px wide with a 15 px font gives width 6 + 40 + 6 = 52
   * and height 4 + 15 + 5 = 24.
   */
  @Override public Point computeSize(GC gc, int wHint, int hHint, Object value) {
    GridColumn column = (GridColumn)value;
    
    int width = leftMargin;
    
    // Calculate the base minimum height the header will have
    int height = topMargin + gc.getFontMetrics().getHeight() + bottomMargin;
    
    // If the column has an icon add that to the width + add the icon height to the header's computed height
    if(column.getImage() != null) {
      width += column.getImage().getBounds().width;
      width += imageSpacing;
      // The height is at least the image height plus both vertical margins.
      height = Math.max(height, topMargin + column.getImage().getBounds().height + bottomMargin);
    }
    
    // Check if we should try to wrap the text 
    // If we do wrap the text then we need to compute the height of the wrapped text
    if (!isWordWrap()) {
      int textSize = gc.stringExtent(column.getText()).x;
      width += textSize + rightMargin;
    } else {
      int textWidth = 0;
      // A wHint of -1 (SWT.DEFAULT) falls back to the current header width.
      if (wHint == -1) {
        textWidth = getBounds().width - width - rightMargin;
      } else {
        textWidth = wHint - width - rightMargin;
      }

      getTextLayout(gc, column);
      
      this.textLayout.setText(column.getText());
      // The layout width is clamped to at least 1 so a narrow header still yields a positive wrap
      // width.
      this.textLayout.setWidth(textWidth < 1 ? 1 : textWidth);
      // The unclamped width is added, so the result matches the hint. Example: wHint 100 gives
      // textWidth 100 - 6 - 6 = 88 and width 6 + 88 + 6 = 100.
      width += textWidth + rightMargin;
     
      // Allow the wrapped text to increase the header's height      
      Rectangle textBounds = this.textLayout.getBounds();
      int textHeight = textBounds.height;
      height = Math.max(height, topMargin + textHeight + bottomMargin);
    }
    
    // Some columns can hold free-floating controls.  If the column/cell holds a visible control
    // make sure we factor in its height.
    Point controlSize = computeControlSize(column);
    // The header control sits below the text, so its height is added rather than maxed.
    height += controlSize.y;
    
    return new Point(width, height);
  }

  @Override public void paint(GC gc, Object value) {
    Color highlightColor = null;
    GridColumn column = (GridColumn)value;
    boolean isCellSelectionEnabled = column.getParent().getCellSelectionEnabled() && !column.getMoveable();
    boolean isSelected = isCellSelectionEnabled;
    boolean isMouseDown = isMouseDown() && isHover();
    
    gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
    if (isSelected && isSelected()) {
      gc.setBackground(column.getParent().getCellHeaderSelectionBackground());
    } else if (isHover()) {
      if(OSInfo.getWindowSystem() == OSInfo.WINSYS.GTK) {
        Color defaultBackground = getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
        
        // Clamp so we don't walk off the 0-255 scale
        int brighterOffset = Math.min(9, 255 - Math.max(Math.max(defaultBackground.getRed(), defaultBackground.getGreen()), defaultBackground.getBlue()));
        
        // Setup a nice hot color based on the system's background
        int red = defaultBackground.getRed() + brighterOffset;
        int green = defaultBackground.getGreen() + brighterOffset;
        int blue = defaultBackground.getBlue() + brighterOffset;
        RGB headerHotColor = new RGB(red, green, blue);
        // This is the only Color allocated in paint; it is disposed at the end, so every path that
        // creates one must reach that point.
        highlightColor = new Color(this.getDisplay(), headerHotColor);
        
        gc.setBackground(highlightColor);
      } else {
        gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
      }
    }
    
    // On GTK when not hovered, the header is two-tone: the bottom half uses the current background
    // and the top half a colour up to 7 brighter. A hovered header is filled in one colour.
    if (!isHover() && OSInfo.getWindowSystem() == OSInfo.WINSYS.GTK) {
      int halfHeight = getBounds().height / 2;
      
      // Fill the bottom half using the current background
      gc.fillRectangle(getBounds().x, getBounds().y + halfHeight, getBounds().width, halfHeight);
      
      // Fill the top half using a slightly brighter color
      
      Color defaultBackground = getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
      
      // Clamp so we don't walk off the 0-255 scale
      int brighterOffset = Math.min(7, 255 - Math.max(Math.max(defaultBackground.getRed(), defaultBackground.getGreen()), defaultBackground.getBlue()));
      
      // Setup a nice hot color based on the system's background
      int red = defaultBackground.getRed() + brighterOffset;
      int green = defaultBackground.getGreen() + brighterOffset;
      int blue = defaultBackground.getBlue() + brighterOffset;
      RGB headerHotColor = new RGB(red, green, blue);
      highlightColor = new Color(this.getDisplay(), headerHotColor);        
      gc.setBackground(highlightColor);

      gc.fillRectangle(getBounds().x, getBounds().y, getBounds().width, halfHeight);
      
    } else {
      gc.fillRectangle(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
    }
    
    int offset = 0;
    // A pressed header shifts the arrow, image and text by 1 px.
    if (isMouseDown) {
      offset = 1;
    }

    int x = leftMargin;
    int imageY = 0;
    if (column.getSort() != SWT.NONE) {
      int arrowOffset = bottomMargin;      
      
      if(column.getHeaderControl() == null) {
        // Centers the arrow in the height left above any header control. Example: height 24 and
        // arrow 8 give (24 - 8) / 2 = 8, plus 1 when pressed.
        imageY = getBounds().y + (getBounds().height - arrowRenderer.getBounds().height) / 2 + 1;
      } else {
        imageY = getBounds().y + (getBounds().height - computeControlSize(column).y - arrowRenderer.getBounds().height) / 2 + 1;
      }
      
      // UP paints the selected arrow shape.
      arrowRenderer.setSelected(column.getSort() == SWT.UP);
      if (isMouseDown) {
        arrowRenderer.setLocation(getBounds().x + this.leftMargin + 1, imageY);
      } else {
        // center the arrow vertically
        if(column.getHeaderControl() == null) {
          imageY = getBounds().y + (getBounds().height - arrowRenderer.getBounds().height) / 2;
        } else {
          imageY = getBounds().y + (getBounds().height - computeControlSize(column).y - arrowRenderer.getBounds().height) / 2;
        }
        
        arrowRenderer.setLocation(getBounds().x + this.leftMargin, imageY);
      }
      arrowRenderer.paint(gc, null);
      // Image and text start after the arrow. Example: 6 + 8 + 12 = 26.
      x += arrowRenderer.getBounds().width + arrowMargin;
    }

    if (column.getImage() != null) {
      imageY = bottomMargin;
      
      if(column.getHeaderControl() == null) {
        // Without a header control, the image bottom sits bottomMargin above the header bottom.
        imageY = (getBounds().y + offset + (getBounds().height - bottomMargin) - column.getImage().getBounds().height);
      }
      gc.drawImage(column.getImage(), getBounds().x + x + offset, imageY);
      x += column.getImage().getBounds().width + imageSpacing;
    }

    // compute the width for the column label
    int fullTextWidth = getBounds().width - x - rightMargin;
    gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));

    // calculate the y position accounting for the font height and the fudge factor
    // of the desired number of pixels above and below the text
    int y = bottomMargin;
    
    if(column.getHeaderControl() == null) {
      // Single-line text ends bottomMargin above the bottom, or above the header control when
      // there is one.
      y = getBounds().y + (getBounds().height - bottomMargin) - gc.getFontMetrics().getHeight();
    } else {
      y = getBounds().y + (getBounds().height - bottomMargin) - gc.getFontMetrics().getHeight() - computeControlSize(column).y;
    }
    
    String text = column.getText();
    if (!isWordWrap()) {
      // Only unwrapped text is shortened to fit; wrapped text relies on the layout width.
      text = TextUtils.getShortString(gc, text, fullTextWidth);
    }
    
    // provide an offset so the text doesn't run to the edge of the column
    if (column.getAlignment() == SWT.RIGHT) {
      // text is right aligned
      int textWidth = gc.stringExtent(text).x;
      
      // Alignment shifts text only when it fits. Example: 100 px available and 60 px text add 40
      // for RIGHT and 20 for CENTER.
      if (textWidth < fullTextWidth) {
        x += fullTextWidth - textWidth;
      }     
    } else if (column.getAlignment() == SWT.CENTER) {
      // text is center aligned
      int textWidth = gc.stringExtent(text).x;
      
      if (textWidth < fullTextWidth) {
        x += (fullTextWidth - textWidth) / 2;
      }      
    }
    
    if (!isWordWrap()) {
      gc.drawString(text, getBounds().x + x + offset, y + offset, true);
    } else {
      // Getting generic TextLayout
      getTextLayout(gc, column);
      
      // Lay out the text and draw it
      this.textLayout.setWidth(fullTextWidth < 1 ? 1 : fullTextWidth);
      this.textLayout.setText(text);

      // Adjust the Y coordinate based on the height of the word-wrapped text
      Rectangle textBounds = this.textLayout.getBounds();
      int textHeight = textBounds.height;
      // Wrapped text grows upward from the single-line position.
      y = y - textHeight + gc.getFontMetrics().getHeight();
      
      // With auto height, the header is recalculated so its height follows the wrapped text.
      if(column.getParent().isAutoHeight()) {
        column.getParent().recalculateHeader();
      }
      
      // Draw the word-wrapped text
      textLayout.draw(gc, getBounds().x + x + offset, y + offset);
    }

    // Draw a button-style border unless the header is painted as selected
    if (!isSelected) {
      if (isMouseDown) {
        gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        // Paint the upper-left hand corner of the button
      } else {
        gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
      }
      
      int leftX = getBounds().x;
      
      gc.drawLine(getBounds().x, getBounds().y, leftX + getBounds().width - 1, getBounds().y);  
      gc.drawLine(getBounds().x, getBounds().y, leftX, getBounds().y + getBounds().height - 1); 
  
      if (!isMouseDown) {
        gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));  
        
        gc.drawLine(getBounds().x + 1, getBounds().y + 1, leftX + getBounds().width - 2, getBounds().y + 1);
        gc.drawLine(getBounds().x + 1, getBounds().y + 1, leftX + 1, getBounds().y + getBounds().height - 2); 
      }
    
      if (isMouseDown) {
        gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        // Paint the bottom-right hand corner of the button
      } else  {
        gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
      }
      
      gc.drawLine(leftX + getBounds().width - 1, getBounds().y, leftX + getBounds().width - 1, getBounds().y + getBounds().height - 1); 
      gc.drawLine(leftX, getBounds().y + getBounds().height - 1, leftX + getBounds().width - 1, getBounds().y + getBounds().height - 1);
  
      if (!isMouseDown) {
        gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        
        gc.drawLine(leftX + getBounds().width - 2, getBounds().y + 1, leftX + getBounds().width - 2, getBounds().y + getBounds().height - 2);
        gc.drawLine(leftX + 1, getBounds().y + getBounds().height - 2, leftX + getBounds().width - 2, getBounds().y + getBounds().height - 2);
      }
    } else {
      int leftX = getBounds().x;
      
      gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
      // The right separator is inset 4 px at the top and 5 px at the bottom; a bottom line spans
      // the full width.
      gc.drawLine(leftX + getBounds().width - 2, getBounds().y + 4, leftX + getBounds().width - 2, getBounds().y + getBounds().height - 5);
      gc.drawLine(getBounds().x, getBounds().y + getBounds().height - 2, getBounds().x + getBounds().width - 1, getBounds().y + getBounds().height - 2);
      
      gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
      gc.drawLine(leftX + getBounds().width - 1, getBounds().y + 4, leftX + getBounds().width - 1, getBounds().y + getBounds().height - 5);
    }

    if (highlightColor != null) {
      highlightColor.dispose();
    }
  }

  @Override public void setDisplay(Display display){
    super.setDisplay(display);
    // The arrow renderer needs the display to fetch its system colours.
    arrowRenderer.setDisplay(display);
  }
  
  public boolean notify(int event, Point point, Object value){
    return false;
  }
  
  /**
   * Offsets mirror paint: margin, optional image, optional arrow. y is relative to the header top,
   * not bounds.y.
   */
  @Override public Rectangle getTextBounds(Object value, boolean preferred) {
    GridColumn column = (GridColumn)value;
    
    int x = leftMargin;
    
    // account for image if present
    if (column.getImage() != null) {      
      x += column.getImage().getBounds().width + imageSpacing;
    }
    
    // account for sort arrow if present
    if (column.getSort() != SWT.NONE) {
      x += arrowRenderer.getBounds().width + arrowMargin;
    }

    // A temporary GC is needed to measure text; it is disposed before returning.
    GC gc = new GC(column.getParent());
    gc.setFont(column.getParent().getFont());
    int y = getBounds().height - bottomMargin - gc.getFontMetrics().getHeight();
    
    Rectangle bounds = new Rectangle(x, y, 0, 0);
    
    Point textExtent = gc.stringExtent(column.getText());
    bounds.height = textExtent.y;
    
    if (preferred) {
      bounds.width = textExtent.x;
    } else {
      bounds.width = getBounds().width - x;

      if (column.getSort() != SWT.NONE) {
        // A sorted column loses arrowMargin twice plus the arrow width. Example: 12 + 8 + 12 = 32.
        bounds.width -= arrowMargin + arrowRenderer.getSize().x + arrowMargin;
      } else {
        bounds.width -= rightMargin;
      }
    }
    
    gc.dispose();
    
    return bounds;
  }
  
  @Override protected Rectangle getControlBounds(Object element, boolean preferred) {
    Rectangle controlBounds = getBounds();
    
    Point controlSize = computeControlSize((GridColumn) element);
    int controlY = (getBounds().y + (getBounds().height - bottomMargin) - controlSize.y);
    
    // The control is inset 3 px on each side, and its bottom sits bottomMargin above the header
    // bottom.
    return new Rectangle(controlBounds.x + 3, controlY, controlBounds.width - 6, controlSize.y);
  }
  

  /**
   * Calculates the size for this column's <code>headerControl</code>.  If no control is attached a zero sized <code>org.eclipse.swt.graphics.Point</code> is 
   * returned.
   * 
   * @param column  representation of the column
   * @return  size of the <code>GridColumn's</code> <code>headerControl</code>.
   */
  private Point computeControlSize(GridColumn column) {
    // Preferred size of the header control; (0,0) when the column has none.
    return column.getHeaderControl() != null ? column.getHeaderControl().computeSize(SWT.DEFAULT, SWT.DEFAULT) : new Point(0,0);
  }
  
  /**
   * The layout is created once with the first GC's font. Its disposal is tied to the first
   * column's grid. Alignment is reset on every call because the layout is shared across columns.
   */
  private void getTextLayout(GC gc, GridColumn column) {
    
    if(textLayout == null) {
      // Generic TextLayout
      textLayout = new TextLayout(gc.getDevice());
      textLayout.setFont(gc.getFont());

      // Make sure the TextLayout is cleaned up
      column.getParent().addDisposeListener(new DisposeListener() {

        @Override
        public void widgetDisposed(DisposeEvent event) {
          textLayout.dispose();
        }

      });
    }

    textLayout.setAlignment(column.getAlignment());
  }
}
