package com.alrolix.nebula.widgets.grid;

import com.alrolix.lcommon.swtutil.GlobalKeyMonitor;
import com.alrolix.nebula.widgets.grid.internal.DefaultColumnHeaderRenderer;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridHeaderRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A grid variant that adds multi-column sort support.  Simple exchange your org.eclipse.nebula.widgets.grid.Grid
 * with this and implement the GridSortAdaptor class, etc.
 *
 */
public class MultiSortGrid
extends Grid {
  // PRIVATE MEMBERS
  private Vector<GridColumn> mySortList = new Vector<GridColumn>();
  /**
   * Inserted with a leading space after the header text of DOWN-sorted columns in the tooltip.
   */
  private String myDescendingText;
  /**
   * Created on first addSortListener; null means no listeners.
   */
  private Vector<GridSortListener> mySortListeners;
  private MultiSortColumnListener myColumnListener;
  private DefaultColumnHeaderRenderer myColumnHeaderRenderer;
  
  // CONSTRUCTOR
  public MultiSortGrid(Composite parent, int style) {
    super(parent, style);
    
    // Tell the global key monitor to track the modifier keys so their state can be
    // checked when a column header of this grid is clicked.
    GlobalKeyMonitor km = GlobalKeyMonitor.getInstance();
    // These keys must be registered so GridSortEvent can read their state when a header is
    // clicked.
    km.addKeyMonitor(SWT.CONTROL);
    km.addKeyMonitor(SWT.SHIFT);
    km.addKeyMonitor(SWT.ALT);
    
    // Set up the descending text
    setDescendingText("descending");
  }
  
  /**
   * Provides the list of columns that control the table sort. If no columns are required for sorting then an empty array is returned.
   * 
   * @return   
   *      The array of sorted columns.
   */
  public GridColumn [] getSortColumns() {
    checkWidget();
    // Returns a new array, so callers can change it without affecting the grid. It is empty when
    // nothing is sorted.
    return mySortList.toArray(new GridColumn [mySortList.size()]);
  }

  
  /**
   * Updates the displayed sort column list to the columns in the provided array.  The values in the array
   * will be used in the order they are returned in.
   * 
   * Any columns that are currently marked as sorted but are not in the provided array will have their sort
   * removed.
   * 
   * @param order The array of columns to display as the sort order.
   */
  public void setSortDisplay(GridColumn [] order) {
    setSortDisplay(Arrays.asList(order));
  }
  
  /**
   * Updates the displayed sort column list to the columns in the provided collection.  The values in the collection
   * will be used in their iterator order.
   * 
   * Any columns that are currently marked as sorted but are not in the provided array will have their sort
   * removed.
   * 
   * @param order The collection of columns to display as the sort order.
   */
  public void setSortDisplay(Collection<GridColumn> order) {
    if(order == null) {
      SWT.error(SWT.ERROR_NULL_ARGUMENT);
    }
    checkWidget();
    // Order matters. clearOldSort reads the old list before emptying it. Columns kept in the new
    // order keep their sort direction. Tooltips are built from the refilled list. The last step
    // attaches listener and renderer to columns added since the previous call. The direction of
    // new columns is not set here; callers set it with setSort first.
    clearOldSort(order);
    mySortList.addAll(order);  
    updateColumnTooltips();
    updateColumnConnections();
}
  
  /**
   * Sets the string that is inserted after the header text of a descending-sorted column.
   * 
   * @param descendingText The text for descending sort.
   */
  public void setDescendingText(String descendingText) {
    myDescendingText = descendingText;
  }
  
  /**
   * Allows another object to register for Sort changed events. You must implement the
   * the GridSortListener interface.
   * 
   * myGrid.addSortListener(mySortListenerObject);
   */
  public void addSortListener(GridSortListener listener) {
    if (listener == null) {
      SWT.error(SWT.ERROR_NULL_ARGUMENT);
    }
    
    checkWidget();
    
    if (mySortListeners == null) {
      mySortListeners = new Vector<GridSortListener>();
    }

    // Duplicates are ignored, so each listener is notified once per click.
    if (!mySortListeners.contains(listener)) {
      mySortListeners.add(listener);
    }      
  }
  
  
  /**
   * Remove a listener from event notifications.
   * 
   * @param listener  
   *       A class implementing the GridSortListener interface.
   * 
   */
  public void removeSortListener(GridSortListener listener) {
    if (listener == null) {
      SWT.error(SWT.ERROR_NULL_ARGUMENT);
    }
    checkWidget();
    
    // Removing an unregistered listener is a no-op.
    if (mySortListeners != null && mySortListeners.contains(listener)) {
      mySortListeners.remove(listener);
    }
  }
  
  /**
   * The text that is inserted after the header text of a descending-sorted column.
   * 
   * @return 
   *    The descending text
   */
  public String getDescendingText() {
    return myDescendingText;
  }
  
  /**
   * Clears the sort of all sort columns that are not in the provided order and empties the sort list. 
   */
  private void clearOldSort(Collection<GridColumn> order) {
    checkWidget();
    
    Iterator<GridColumn> iterator = mySortList.iterator();
    while (iterator.hasNext()) {
      GridColumn column = iterator.next();
      
      // if this column is not in the provided order remove its sort
      if(order == null || !order.contains(column)) {
        column.setSort(SWT.NONE);
        
        // A header control is optional; only columns with one carry a tooltip.
        if(column.getHeaderControl() != null) {
          column.getHeaderControl().setToolTipText(null);
        }
      } 
    }
    
    // Clear the old list
    mySortList.clear();
  }

  /**
   * Adds descriptive tooltips to any header controls associated with sorted
   * columns. 
   */
  private void updateColumnTooltips() {
    // Build the tooltip
    StringBuffer toolTipBuffer = new StringBuffer();
    // Example: list [Name UP, Size DOWN] with the default text gives "Name, Size descending".
    Iterator<GridColumn> sortListIterator = mySortList.iterator();
    while(sortListIterator.hasNext()) {
      GridColumn sortColumn = sortListIterator.next();
      
      toolTipBuffer.append(sortColumn.getText());
      
      if(sortColumn.getSort() == SWT.DOWN) {
        toolTipBuffer.append(' ');   
        toolTipBuffer.append(this.getDescendingText());
      }
      
      if(sortListIterator.hasNext()) {
        toolTipBuffer.append(", ");
      }
    }
    
    String toolTip = toolTipBuffer.toString();

    // Add the tooltip to each column header
    GridColumn [] columns = getColumns();
    for(int i = 0; i < columns.length; i++) {
      // Every sorted column's header control shows the same full sort description.
      if(columns[i].getSort() != SWT.NONE
      && columns[i].getHeaderControl() != null) {
        columns[i].getHeaderControl().setToolTipText(toolTip);
      }
    }
  }

  /**
   * Need to make sure our columns have the appropriate listeners and renderers when the grid changes.
   */
  private void updateColumnConnections() {
    GridColumn [] allColumns = getColumns();
    
    for(int i = 0; i < allColumns.length; i++) {
      GridColumn col = allColumns[i];
      
      // Remove and add in order to make sure we only have one listener attached
      col.removeSelectionListener(getColumnListener());
      col.addSelectionListener(getColumnListener());
      
      // Use our header renderer so that the sort arrows are shown
      if(col.getHeaderRenderer() != getColumnHeaderRenderer()) {
        col.setHeaderRenderer(getColumnHeaderRenderer());
      }
    }
  }

  private GridHeaderRenderer getColumnHeaderRenderer() {
    if(myColumnHeaderRenderer == null) {
      myColumnHeaderRenderer = new DefaultColumnHeaderRenderer();
    }
    return myColumnHeaderRenderer;
  }

  /**
   * A single listener instance, so the remove-then-add in updateColumnConnections finds the same
   * object.
   */
  private MultiSortColumnListener getColumnListener() {
    if(myColumnListener == null) {
      myColumnListener = new MultiSortColumnListener(this);
    }
    return myColumnListener;
  }

  /**
   * Notifies all listeners of a state change.
   */
  void fireSortChangedEvent(GridColumn column) {
    // The event captures the sort list and modifier keys at click time, before any listener
    // changes them.
    GridSortEvent event = new GridSortEvent(this, this.getSortColumns(), column);
    
    if (mySortListeners == null) {
      return;
    }
    
    Iterator<GridSortListener> iterator = mySortListeners.iterator(); 
    while (iterator.hasNext()) {
      GridSortListener listener = iterator.next();
      
      // Notify the listener that the sort was requested
      listener.tableSortChanged(event);
    }
  }
}
