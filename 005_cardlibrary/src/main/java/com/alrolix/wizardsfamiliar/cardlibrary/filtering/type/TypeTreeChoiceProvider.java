package com.alrolix.wizardsfamiliar.cardlibrary.filtering.type;

import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.BasicTypeComparator;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IBasicType;

import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.TreeNode;
import org.eclipse.jface.viewers.TreeNodeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/** 
 * Provides a choice of basic type specifications as a tree of basic types
 * whose children are the sub types available for each basic type.  Each sub
 * type node holds a pair of its basic type and the sub type name.
 */
public class TypeTreeChoiceProvider extends TreeNodeContentProvider
{
   /**
    * Holds only the top-level basic type nodes and is filled by getElements. Sub type nodes are
    * not in it, so getChildren, getParent and hasChildren translate only basic types and pass
    * anything else straight to the superclass.
    */
   private HashMap<IBasicType, TreeNode> myTypeToTreeNodeMap;
   
   /**
    * Built by the first getElements call and returned by every later call, whatever the input.
    * inputChanged does not reset it, and myTypeToTreeNodeMap is never cleared.
    */
   private Object[] myChoices;
   
   public TypeTreeChoiceProvider()
   {
      super();
      myChoices = null; 
      
      myTypeToTreeNodeMap = new HashMap<IBasicType, TreeNode>();
   }

   public Object[] getElements(Object inputElement)
   {
      if (myChoices != null)
      {
         return myChoices;
      }
      
      if (inputElement != null && ! (inputElement instanceof IObjectFactory) )
      {
         throw new IllegalArgumentException(
      "TypeTreeChoiceProvider only valid for IObjectFactory objects"); //$NON-NLS-1$
      }
      
      final IObjectFactory factory = (IObjectFactory) inputElement;
      
      final Vector<TreeNode> allElVector = new Vector<TreeNode>();
      
      AbstractList<IBasicType> basicTypes = null;
      try
      {
         basicTypes = factory.getAllAvailableBasicTypes();
      }
      catch (CoreException e)
      {
         final CardLibraryPlugin plugin = CardLibraryPlugin.getInstance();
         plugin.getLog().log(e.getStatus());
         return new Object[0];
      }
      
      //Sort the basic types by the comparator
      final TreeSet<IBasicType> sortedBasicTypes = 
         new TreeSet<IBasicType>(new BasicTypeComparator());
      // The comparator also decides sameness: types it ranks as equal collapse into a single node.
      sortedBasicTypes.addAll(basicTypes);
      
      final Iterator<IBasicType> it = sortedBasicTypes.iterator();
      while (it.hasNext())
      {
         final IBasicType basicType = it.next();
         final TreeNode basicTypeNode = new TreeNode(basicType);
         
         //For sub type nodes, don't include them in the main map 
         myTypeToTreeNodeMap.put(basicType, basicTypeNode);
            
         final String[] subTypes = basicType.getAvailableSubTypes();
         
         final Vector<TreeNode> subTypeNodes = new Vector<TreeNode>();
         for (int i = 0; i < subTypes.length; i++)
         {
            final String subType = subTypes[i];
            
            //Store the type with the string so we know what we're displaying
            final Pair typeAndSub = new Pair(basicType, subType);
            
            // Keeping the basic type in the pair means equal sub type names under different basic
            // types stay distinct values.
            final TreeNode subTypeNode = new TreeNode(typeAndSub);
            // This parent link is what getParent returns for a sub type node.
            subTypeNode.setParent(basicTypeNode);
            
            subTypeNodes.add(subTypeNode);
         }

         final TreeNode[] subTypeNodeArray = 
            subTypeNodes.toArray(new TreeNode[subTypeNodes.size()]);
         // Every basic type node gets a children array, which is empty when there are no sub
         // types.
         basicTypeNode.setChildren(subTypeNodeArray);
         
         //add the basic type to the list
         allElVector.add(basicTypeNode);
      }
      
      myChoices = allElVector.toArray();
        
      return myChoices;
   }

   public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
   {
      if (newInput != null && ! (newInput instanceof IObjectFactory) )
      {
         throw new IllegalArgumentException(
      "TypeChoiceProvider only valid for IObjectFactory objects"); //$NON-NLS-1$
      }
   }
   
   @Override
   public Object[] getChildren(Object parentElement)
   {
      // A viewer may pass the bare basic type instead of its node, so the type is swapped for the
      // node built by getElements.
      if (parentElement instanceof IBasicType)
      {
         final IBasicType basicType = (IBasicType) parentElement;
         parentElement = myTypeToTreeNodeMap.get(basicType);
      }
   
      return super.getChildren(parentElement);
   }
   
   @Override
   public Object getParent(Object childElement)
   {
      if (childElement instanceof IBasicType)
      {
         final IBasicType basicType = (IBasicType) childElement;
         childElement = myTypeToTreeNodeMap.get(basicType);
      }
   
      return super.getParent(childElement);
   }
   
   @Override
   public boolean hasChildren(Object element)
   {
      if (element instanceof IBasicType)
      {
         final IBasicType basicType = (IBasicType) element;
         element = myTypeToTreeNodeMap.get(basicType);
      }
   
      return super.hasChildren(element);
   }
   
   /**
    * Map a collection of basic types to their tree nodes.
    * @param foundTypes basic types to look up
    * @return tree node for each type, in the collection's order (null where
    *    a type has no node)
    */
   public TreeNode[] mapTypesToTreeNodes(AbstractCollection<IBasicType> foundTypes)
   {
      // The order follows the collection's iterator. The map is filled only by getElements, so
      // every entry is null until that has run.
      final TreeNode[] nodes = new TreeNode[foundTypes.size()];
      
      int index = 0;
      for (final IBasicType basicType : foundTypes)
      {
         nodes[index] = myTypeToTreeNodeMap.get(basicType);
         index++;
      }
      
      return nodes;
   }
   
   /**
    * Find the sub type nodes under a basic type node by sub type name.
    * @param basicTypeNode that is the root of the sub-types looked for
    * @param foundSubTypes names of the sub types to look up
    * @return the nodes found for the names; names without a node are skipped
    */
   public AbstractList<TreeNode> mapSubTypesToTreeNodes(
         final TreeNode basicTypeNode, 
         final AbstractList<String> foundSubTypes)
   {
      final Vector<TreeNode> foundNodes = new Vector<TreeNode>();
      
      final TreeNode[] subTypes = basicTypeNode.getChildren();
      if (subTypes == null)
      {
         //No sub-types exist
         return foundNodes;
      }
      
      // If two sub type nodes share a name, the later one replaces the earlier one here.
      final HashMap<String, TreeNode> namesToNodeMap =
         new HashMap<String, TreeNode>();

      //Index the sub type nodes by their sub type name
      for (int i = 0; i < subTypes.length; i++)
      {
         final TreeNode subType = subTypes[i];
         
         if ( ! (subType.getValue() instanceof Pair) )
         {
            //This tree node isn't a sub type node so ignore it
            continue;
         }
         
         final Pair pair = (Pair) subType.getValue();
         if ( ! (pair.right instanceof String) )
         {
            continue;
         }
         
         namesToNodeMap.put((String) pair.right, subType);
      }
      
      //Look up the node for each requested name, ignoring names without one
      final Iterator<String> it = foundSubTypes.iterator();
      // Results follow the order of the requested names, and a name requested twice yields its
      // node twice.
      while (it.hasNext())
      {
         final String value = it.next();
         
         final TreeNode foundNode = namesToNodeMap.get(value);
         if (foundNode != null)
         {
            foundNodes.add(foundNode);
         }
      }
      

      return foundNodes;
   }
}
