package com.alrolix.nebula.widgets.grid;

import java.util.Vector;

import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.swt.SWT;

/**
 * An adaptor for performing both single-column and multi-column sorts. 
 * This class supports using ctrl-click or shift-click to perform a multi-column sort.<br>
 * 
 * Subclasses provide the algorithm for picking a sort based on the sort requested.
 * 
 */
public abstract class GridSortAdaptor implements GridSortListener {
  /**
   * Updates the sort information of the clicked column, calls the sort and then
   * setSortDisplay.
   */
  @Override public void tableSortChanged(GridSortEvent e) {
    // The event's array is copied into a mutable list so the clicked column can be appended or the
    // whole order replaced without changing the event.
    Vector<GridColumn> columns = new Vector<GridColumn>();
    // Grab the current sort order
    for(int i = 0; i < e.sortOrder.length; i++){
      columns.add(e.sortOrder[i]);
    }
    
    // Precondition: the event source must be a MultiSortGrid, otherwise the cast throws
    // ClassCastException.
    MultiSortGrid sortSource = (MultiSortGrid) e.getSource();  
    
    // If ctrl or shift is held down we're allowed to perform
    // a multi-sort.
    boolean multiSort = 
      ((e.stateMask & SWT.CONTROL) == SWT.CONTROL)
      || ((e.stateMask & SWT.SHIFT) == SWT.SHIFT);
    
    if(multiSort) {
      // If doing a multi-sort we need to toggle the sort and add this
      // to the list of sort columns.
      int existingSort = e.clickedColumn.getSort();
      // UP flips to DOWN; DOWN or NONE starts at UP.
      int newSort = SWT.UP;
      if (existingSort == SWT.UP) {
        newSort = SWT.DOWN;
      } else if (existingSort == SWT.DOWN) {
        newSort = SWT.UP;
      } else {
        newSort = SWT.UP;
      }
      
      e.clickedColumn.setSort(newSort);
    
      // Only a column that was unsorted is appended, so it gets the lowest priority. Example: [A,
      // B] plus ctrl-click C gives [A, B, C]; ctrl-click A keeps [A, B] and reverses A.
      if(existingSort == SWT.NONE) {
        columns.add(e.clickedColumn);    
      }
      else if(newSort == SWT.NONE) {
        columns.remove(e.clickedColumn);
      }
    }
    else { 
      // If we're not doing a multi-sort we need to figure out
      // if the column was in an ascending or descending state
      int existingSort = e.clickedColumn.getSort();
      
      // A plain click sorts by this column alone: UP flips to DOWN; DOWN or NONE becomes UP.
      int newSort = SWT.UP;
      if(existingSort == SWT.UP) {
        newSort = SWT.DOWN;
      }
      
      e.clickedColumn.setSort(newSort);
      
      // remove ALL the columns and add the newly sorted column
      columns.clear();
      columns.add(e.clickedColumn);
    }
    
    // performSort runs before setSortDisplay, so the subclass already sees the new direction
    // through each column's getSort().
    performSort(columns.toArray(new GridColumn[columns.size()]));
    sortSource.setSortDisplay(columns);
  }

  /**
   * Called after the columns list has been updated. Subclasses are responsible for
   * performing an actual sort of the data. The sort display of the grid is updated
   * after this method returns.
   * 
   * @param list the columns to sort by, in descending order of priority
   */
  public abstract void performSort(GridColumn [] list);
}
