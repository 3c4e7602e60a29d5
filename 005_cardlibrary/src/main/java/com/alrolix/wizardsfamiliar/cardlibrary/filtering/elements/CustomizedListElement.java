package com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements;

import com.alrolix.wizardsfamiliar.cardlibrary.Messages;

/**
 * This class is a structural element for use in populating ComboViewers and other
 * structure data widgets that allow selecting multiple Objects.  The instance of 
 * this class represents an option to bring up a more sophisticated dialog allowing
 * the user to select a custom set of elements. 
 * 
 * Any user of this class is assuming that there only needs to be one instance of it.
 * If you wind up with different languages that matter, you'll have to write some
 * additional protection to confirm that.
 *
 */
public class CustomizedListElement
{
  // ===========================  Constants  ===========================
  // The ChoiceListCustomDialog message should contain the word used for "custom list of items".
  // Substitute it for something like "(( ChoiceListCustomDialog ))" to see where it shows up :)
  private static final String CUSTOM_LIST_LABEL = Messages.getString("CustomizedListElement.ChoiceListCustomDialog"); //$NON-NLS-1$
  
  // ===========================  Public Methods  ===========================
  // --------------------------  Utility Methods  ----------------------------
  /**
   * Return the text to put on the label
   * @return "Custom" in the appropriate language. 
   */
  public String toString()
  {
    // A new instance is made on each getElements call, so this option is recognised by its type,
    // never by identity. The label is fixed when the class loads.
    return CUSTOM_LIST_LABEL;
  }
}
