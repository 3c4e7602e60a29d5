package com.alrolix.wizardsfamiliar.cardlibrary.filtering.mechanics;

import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IMechanic;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeNode;

/**
 * This class provides the labels for entries in the MechanicsChoiceViewer.
 *
 */
public class MechanicsChoiceLabelProvider extends LabelProvider
{

  public MechanicsChoiceLabelProvider()
  {
    super();
  }
  
  /**
   * Returns the label for the element.  Tree nodes are unwrapped to their
   * value first; mechanics show their name, strings show themselves and
   * pairs show their right-hand side.
   */
  public String getText(Object element)
  {
    // Taking the approach of 1) determine what it is and 2) get its name.  
    // Peel off a tree node by getting the object before doing anything.
    if(element instanceof TreeNode)
    {
      TreeNode node = (TreeNode)element;
      // Unwrap the node first, so a node holding a mechanic or a pair falls into the cases below.
      element = node.getValue();
    }
    if(element instanceof IMechanic)
    {
      IMechanic mechanic = (IMechanic)element;
      return mechanic.getName();
    }
    else if(element instanceof String)
    {
      return (String)element;
    }
    else if(element instanceof Pair)
    {
      Pair p = (Pair)element;
      // Only the right side of a pair becomes the label. The left side is never shown.
      if(p.right instanceof String)
      {
        return (String)p.right;
      }
      else
      {
        return (p.right.toString());
      }
    }
    else
    {
      // Everything else shows its own toString text. This covers the separator, "All" and "Custom"
      // elements.
      return element.toString();
    }
    
  }
}
