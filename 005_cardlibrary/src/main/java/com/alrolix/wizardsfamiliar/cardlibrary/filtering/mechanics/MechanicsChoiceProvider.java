package com.alrolix.wizardsfamiliar.cardlibrary.filtering.mechanics;

import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.AllListElement;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.ComboSeparatorElement;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.CustomizedListElement;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.MechanicComparator;

import java.util.AbstractList;
import java.util.TreeSet;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * This class provides contents for the combo box which allows the user to select
 * mechanics.
 */
public class MechanicsChoiceProvider implements IStructuredContentProvider
{
  // ===========================  Instance Variables  ===========================
  private AllListElement myAllElement;
  
  // ===========================  Constructors  ===========================
  public MechanicsChoiceProvider()
  {
    super();
    // This is made once and returned on every getElements call. The viewer compares selections to
    // this exact instance, so it must survive refreshes.
    myAllElement = new AllListElement();
  }
  
  
  // ===========================  Methods  ===========================
  public void dispose()
  {
    
  }

  /**
   * Checks that the viewer is a ComboViewer and the new input is an IObjectFactory.
   */
  public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
  {
    if(!(viewer instanceof ComboViewer))
    {
      throw new IllegalArgumentException("TypeChoiceProvider only valid for ComboViewers"); //$NON-NLS-1$
    }
    // A null input is accepted here. Only an input of the wrong type is rejected.
    if(newInput != null && newInput instanceof IObjectFactory == false)
    {
      throw new IllegalArgumentException("TypeChoiceProvider only valid for IObjectFactory objects"); //$NON-NLS-1$
    }
  }

  public Object[] getElements(Object inputElement)
  {
    if(inputElement != null && inputElement instanceof IObjectFactory == false)
    {
      throw new IllegalArgumentException("MechanicsChoiceProvider only valid for IObjectFactory objects"); //$NON-NLS-1$
    }
    IObjectFactory factory = (IObjectFactory)inputElement;

    // Create the vector.  First element is the "Custom" option, then a separator,
    // then the all tag, then the actual mechanics in sorted order.
    Vector v = new Vector();
    v.add(new CustomizedListElement());
    ComboSeparatorElement separator = new ComboSeparatorElement();
    // The order matters. The separator sits between "Custom" and "All" and redirects to "All", so
    // stopping on it selects "All".
    v.add(separator);
    v.add(myAllElement);
    separator.setSelectInstead(myAllElement);
    
    // Now get the mechanics, sort them, and add them in.
    AbstractList mechanics = null;
    try
    {
      mechanics = factory.getCardMechanics();
    }
    catch(CoreException ce)
    {
      // If the lookup fails, the error is logged and the list holds only the three special
      // entries.
      CardLibraryPlugin.getInstance().getLog().log(ce.getStatus());
    }
    if(mechanics != null)
    {
      // Mechanics are sorted by MechanicComparator. Mechanics it reports as equal keep only one
      // entry.
      TreeSet sortedMechanics = new TreeSet(new MechanicComparator());
      sortedMechanics.addAll(mechanics);
      v.addAll(sortedMechanics);
    }

    // Now return it all back in array form.
    return v.toArray();
  }

  public AllListElement getAllElement()
  {
    return myAllElement;
  }

}
