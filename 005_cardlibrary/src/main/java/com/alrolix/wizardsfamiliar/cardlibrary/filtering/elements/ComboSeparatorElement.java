package com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements;

/**
 * This class is a structural element for use in populating ComboViewers and other
 * structure data widgets that allow selecting multiple Objects.  The text it returns
 * is intended to be a separator line that lets the user know that the element above
 * the separator is a special option and that the elements below are concrete 
 * elements.  For example, in the filtering framework, this element is used to
 * separate "Any", "Any but custom" from specific sets or mechanics.
 */
public class ComboSeparatorElement
{
  // ===========================  Constants  ===========================
  /**
   * Hard-coded separator text.
   */
  private static final String DROPDOWN_SEPARATOR = "----------------------------"; //$NON-NLS-1$
  
  // Should your combo viewer wish to allow the user to avoid having an item
  // right under a separator label line, set this.  It can be set (or changed)
  // after instantiation.
  private Object mySelectInstead;
  
  // ===========================  Constructors  ===========================
  /**
   * Basic constructor...sets it up to return lots of dashes
   * and not change the selection.
   */
  public ComboSeparatorElement()
  {
    // Starts with no replacement. MechanicsChoiceProvider sets its "All" element right after it
    // builds one.
    this(null);
  }
  
  /**
   * Secondary constructor lets you choose a different element to replace this one
   * in the combobox.  
   * @param selectInstead - what to set in place of this element
   */
  public ComboSeparatorElement(Object selectInstead)
  {
    setSelectInstead(selectInstead);
  }

  
  // ===========================  Public Methods  ===========================
  // --------------------------  Utility Methods  ----------------------------
  /**
   * Return the text to put on the label
   * @return a string of dashes. 
   */
  public String toString()
  {
    // The label provider falls back to toString, so these dashes are what the combo shows.
    return DROPDOWN_SEPARATOR;
  }
  
  // ---------------------------  Set/Get Methods  --------------------------
  /**
   * Used for setting the selection when the combo tries to
   * select a ComboSeparatorElement    
   * @return the instance to be used in place of this element
   */
  public Object getSelectInstead()
  {
    // The mechanics selection listener reads this and swaps a chosen separator for this object, so
    // the separator never stays selected.
    return mySelectInstead;
  }

  /**
   * This may be changed after the element is already in the combo. The value is read when the
   * separator is selected.
   */
  public void setSelectInstead(Object selectInstead)
  {
    mySelectInstead = selectInstead;
  }

}
