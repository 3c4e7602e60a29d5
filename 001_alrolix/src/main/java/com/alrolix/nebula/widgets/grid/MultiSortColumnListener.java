package com.alrolix.nebula.widgets.grid;

import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Attached to all columns of a multisort grid via an add() call.  Notifies the multisort grid
 * of sort changes.
 *
 */
class MultiSortColumnListener
implements SelectionListener {
  // PRIVATE MEMBERS
  private MultiSortGrid myGrid;
  
  // CONSTRUCTOR
  public MultiSortColumnListener(MultiSortGrid grid) {
    super();
    this.myGrid = grid;
  }
  
  /**
   * event.widget is cast to GridColumn because this listener is attached only to grid columns.
   */
  public void widgetSelected(SelectionEvent event) {
    GridColumn column = (GridColumn)event.widget;
    
    // Tell the MultiSortGrid it needs to update itself because
    // a sort has been requested
    this.myGrid.fireSortChangedEvent(column);
  }

  /**
   * Default selection is ignored; only widgetSelected starts a sort.
   */
  @Override public void widgetDefaultSelected(SelectionEvent event) {
  }
}
