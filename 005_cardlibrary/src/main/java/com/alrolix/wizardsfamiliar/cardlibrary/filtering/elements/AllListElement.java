package com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements;

import com.alrolix.wizardsfamiliar.cardlibrary.Messages;

/**
 * This class is a structural element for use in populating ComboViewers and other
 * structure data widgets that allow selecting multiple Objects.  The instance of this 
 * class represents a selection option just for us to know that the user chose "All"
 * in preference to a specific set or to "any, but custom".
 * 
 * Any user of this class is assuming that there only needs to be one instance of it.
 * If you wind up with different languages that matter, you'll have to write some
 * additional protection to confirm that.
 *
 */
public class AllListElement
{
  // ===========================  Constants  ===========================
  // The ChoiceListAllElement message should contain both the word used for "all items"
  // and "All" or "all", whichever you prefer for your phrase.  Substitute it for
  // something like "(( ChoiceListAllElement ))" to see where it shows up :)
  private static final String ALL_TEXT = Messages.getString("AllListElement.ChoiceListAllElement"); //$NON-NLS-1$
  
  // ===========================  Public Methods  ===========================
  // --------------------------  Utility Methods  ----------------------------
  /**
   * Return the text to put on the label
   * @return "All" in the appropriate language. 
   */
  public String toString()
  {
    // The label is read once, when the class loads, so every instance shows the same text in the
    // language active then. The viewer recognises "All" by comparing against the provider's own
    // instance, not by this text.
    return ALL_TEXT;
  }
}
