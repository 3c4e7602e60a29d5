package com.alrolix.wizardsfamiliar.cardlibrary.actions;

/**
 * Interface for plugin view classes where the search bar is hidden or not.
 * 
 */
public interface IToggleSearchBarDelegate {
   
   /**
    * Retrieves whether the search bar is visible.
    * 
    * @return   True if it is visible, false otherwise.
    */
   abstract public boolean isSearchBarShowing();
   
   /**
    * Sets whether the search bar is visible.
    * 
    * @param show    True to show it, false to hide it.
    */
   abstract public void setSearchBarState(boolean show);

}
