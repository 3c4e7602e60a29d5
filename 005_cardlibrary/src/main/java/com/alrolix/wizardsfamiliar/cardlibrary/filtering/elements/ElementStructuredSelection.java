/*
 * Wraps a Vector behind JFace's IStructuredSelection and adds clear, add, addAll and remove, so
 * the selection can be changed after creation; the query methods all read that one vector.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * This class supplies us with a modifiable structured selection.
 *
 */
public class ElementStructuredSelection implements IStructuredSelection
{
  // ===========================  Instance Variables  ===========================
  private Vector<Object> mySelectedElements;

  // ===========================  Constructors  ===========================
  public ElementStructuredSelection()
  {
    mySelectedElements = new Vector<Object>();
  }

  // ===========================  Public Methods  ===========================
  // --------------------------  Query Methods  ------------------------------
  public boolean isEmpty()
  {
    return mySelectedElements.isEmpty();
  }

  // --------------------------  Set/Get  ------------------------------------
  public void clear()
  {
    mySelectedElements.clear();
  }

  public boolean add(Object o)
  {
    return mySelectedElements.add(o);
  }

  public boolean addAll(Collection c)
  {
    return mySelectedElements.addAll(c);
  }

  public Object remove(int index)
  {
    return mySelectedElements.remove(index);
  }

  public boolean remove(Object o)
  {
    return mySelectedElements.remove(o);
  }
  
  // ==============  Methods Implemented from IStructuredSelection  ================
  public Object getFirstElement()
  {
    // Checking the size first makes an empty selection return null instead of the
    // NoSuchElementException that Vector.firstElement throws when empty.
    if(mySelectedElements.size() > 0)
    {
      return mySelectedElements.firstElement();
    }
    else
    {
      return null;
    }
  }

  public Iterator<Object> iterator()
  {
    // This iterator walks the live vector, so changing the selection mid-iteration makes it throw
    // ConcurrentModificationException.
    return mySelectedElements.iterator();
  }

  public int size()
  {
    return mySelectedElements.size();
  }

  public Object[] toArray()
  {
    return mySelectedElements.toArray();
  }

  /**
   * Returns a copy of the selected elements as a list.
   */
  public List<Object> toList()
  {
    // Copying into a new Vector lets callers change the returned list without changing this
    // selection.
    Vector<Object> v = new Vector<Object>();
    v.addAll(mySelectedElements);
    return v;
  }
}
