package com.alrolix.nebula.widgets.grid;

import java.util.EventListener;

/**
 * This listener can register with MultiSortGrids to listen for SortChanged events
 * on the table.
 */
public interface GridSortListener extends EventListener {
  /**
   * Let implementers know that the sort order has changed.  Generally this is what you want to do:
   * -Look at the event and assume the event's order is going to be the new sort order
   */
  public void tableSortChanged(GridSortEvent event);
}
