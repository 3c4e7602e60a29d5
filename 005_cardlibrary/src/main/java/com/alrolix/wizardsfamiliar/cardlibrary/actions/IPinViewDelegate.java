package com.alrolix.wizardsfamiliar.cardlibrary.actions;

/**
 * Interface for plugin view classes that can be pinned.
 *
 */
public interface IPinViewDelegate {

   /**
    * Gets whether this view is pinned open.
    * @return  True if it is pinned open, false otherwise.
    */
   abstract public boolean isPinned();
   
   /**
    * Sets whether this view is pinned open.
    * 
    * @param isPinned    The new pin state.  If false, unpins the view; if true,
    *                    pins it open.
    */
   abstract public void setPinState(boolean isPinned);
   
   /**
    * Refresh the contents of the view.
    */
   abstract public void refreshView();
}
