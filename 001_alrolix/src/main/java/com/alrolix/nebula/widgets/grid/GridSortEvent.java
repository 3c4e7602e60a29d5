package com.alrolix.nebula.widgets.grid;

import com.alrolix.lcommon.swtutil.GlobalKeyMonitor;

import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TypedEvent;

  /**
   * A SortChanged Event gets thrown when a user clicks on a column.
   * It contains all the information necessary for you to create your own sorting mechanism.
   * 
   * {@link MultiSortGrid#addSortListener(GridSortListener)}
   * 
   * 
   */
  public class GridSortEvent extends TypedEvent {
    private static final long serialVersionUID = 5999976490478082793L;

    /**
     * Provides an array of the columns to sort by, in descending order of priority
     */
    public GridColumn [] sortOrder;
    
    /**
     * The column that was clicked to initiate the sort 
     */
    public GridColumn clickedColumn;
    
    /** 
     * Shift | alt | ctrl information masked into one int.  If you want to do a multi-sort
     * your event handler needs to check that the shift or ctrl are held down.
     * 
     * Use (stateMask & SWT.CONTROL) == SWT.CONTROL || (stateMask & SWT.SHIFT) == SWT.SHIFT
     * to decide if you should try to do a multi-sort.
     * 
     * {@link org.eclipse.swt.events.MouseEvent#stateMask}
     */
    public int stateMask;
    
    /**
     * Constructs a new instance of this class given a multisort table and a reference to the sorted
     * column.
     */
    public GridSortEvent(
        MultiSortGrid widget,
        GridColumn [] columns,
        GridColumn clickedColumn) {

        super(widget);
        this.display = widget.getDisplay();
        this.widget = widget;
        // sortOrder is a fresh array taken from the grid's sort list when the event is built.
        this.sortOrder = widget.getSortColumns();
        this.clickedColumn = clickedColumn;
        
        // stateMask is rebuilt from the global key monitor at construction. It reflects keys held
        // at that moment and depends on MultiSortGrid registering CONTROL, SHIFT and ALT. SWT.CTRL
        // is the same constant as SWT.CONTROL, so listeners testing SWT.CONTROL match.
        stateMask = 0;
        if (GlobalKeyMonitor.getInstance().isKeyDown(SWT.SHIFT)) {
          stateMask |= SWT.SHIFT;
        }
        if (GlobalKeyMonitor.getInstance().isKeyDown(SWT.ALT)) {
          stateMask |= SWT.ALT;
        }
        if (GlobalKeyMonitor.getInstance().isKeyDown(SWT.CTRL)) {
          stateMask |= SWT.CTRL;
        }
    }
}
