/*
 * Content provider for a checked tree of rulings providers and their categories, built from an
 * IObjectFactory input. The first getElements call builds one TreeNode per provider, in
 * CardRulingsProviderComparator order. Each provider node gets child TreeNodes whose value is a
 * Pair of provider (left) and category (right), and the array is cached. A provider-to-node map
 * lets the tree methods accept a bare provider in place of its node. The same map lets the lookup
 * helpers find nodes for given providers and categories.
 */
package com.alrolix.wizardsfamiliar.cardrulings.filtering;

import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.cardrulings.CardRulingsPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.CardRulingsProviderComparator;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRulingsProvider;

import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.TreeNode;
import org.eclipse.jface.viewers.TreeNodeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class RulingsCategoryTreeChoiceProvider
	extends TreeNodeContentProvider
{

	/**
	 * Filled only by getElements. Until that runs, the tree methods and getTreeNodesForProviders
	 * find no node for any provider.
	 */
	private HashMap<ICardRulingsProvider, TreeNode> myProviderToTreeMap;
	/**
	 * Once set, getElements returns this array unchanged for any input, so the tree is built once
	 * per instance.
	 */
	private Object[] myChoices;
	
	public RulingsCategoryTreeChoiceProvider ()
	{
		super();
		myProviderToTreeMap = new HashMap<ICardRulingsProvider, TreeNode>();
	}
	
	/**
	 * Retrieves a {@link TreeNode}[] mapping all available rulings providers to
	 * their available categories.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public Object[] getElements (Object inputElement)
	{
		
		if (myChoices != null)
		{
			return myChoices;
		}
		
		// Only null or an IObjectFactory passes; any other input is rejected here.
		if (inputElement != null && inputElement instanceof IObjectFactory == false)
		{
			throw new IllegalArgumentException("RulingsCategoryTreeChoiceProvider only valid for IObjectFactory objects");
		}
		
		IObjectFactory factory = (IObjectFactory)inputElement;
		Vector<TreeNode> choices = new Vector<TreeNode>();
		
		// Prep the providers...
		AbstractList<ICardRulingsProvider> providers = new Vector<ICardRulingsProvider>();
		try
		{
			// On CoreException the error is logged and the empty list above is kept, so the tree
			// has no providers.
			providers = factory.getRulingsProviders();
		}
		catch (CoreException e)
		{
			CardRulingsPlugin.getInstance().getLog().log(e.getStatus());
		}
		
		// The TreeSet orders providers by the comparator and keeps one of any providers it rates
		// equal, so such duplicates get a single node.
		TreeSet<ICardRulingsProvider> providerSet = new TreeSet<ICardRulingsProvider>(new CardRulingsProviderComparator());
		providerSet.addAll(providers);
		for (ICardRulingsProvider provider : providerSet)
		{
			
			TreeNode providerNode = new TreeNode(provider);
			// The map is keyed by provider so that a bare provider can later be swapped for its
			// node.
			myProviderToTreeMap.put(provider, providerNode);
			
			try
			{
				
				String[] categories = provider.getCategories();
				Vector<TreeNode> categoryChoices = new Vector<TreeNode>();
				// A null category array leaves the provider with an empty child array.
				for (int ii = 0; categories != null && ii < categories.length; ++ii)
				{
					String category = categories[ii];
					Pair value = new Pair(provider, category); // left = provider, right = category
					TreeNode valueNode = new TreeNode(value);
					valueNode.setParent(providerNode);
					categoryChoices.add(valueNode);
				}
				
				providerNode.setChildren(categoryChoices.toArray(new TreeNode[categoryChoices.size()]));
				
			}
			catch (CoreException e)
			{
				// If getCategories fails, the provider node is still added below, but without
				// children set.
				CardRulingsPlugin.getInstance().getLog().log(e.getStatus());
			}
			
			choices.add(providerNode);
			
		}
		
		// The cached array holds the provider nodes only; categories are reached through their
		// children.
		myChoices = choices.toArray();
		return myChoices;
		
	}
	
	@Override
	public Object[] getChildren (Object parentElement)
	{
		Object elementCopy = parentElement;
		if (elementCopy instanceof ICardRulingsProvider)
		{
			// A provider that has no node yet maps to null, and that null is passed on to the base
			// class.
			elementCopy = myProviderToTreeMap.get((ICardRulingsProvider)parentElement);
		}
		
		return super.getChildren(elementCopy);
	}
	
	@Override
	public Object getParent (Object element)
	{
		Object elementCopy = element;
		if (elementCopy instanceof ICardRulingsProvider)
		{
			elementCopy = myProviderToTreeMap.get((ICardRulingsProvider)element);
		}
		
		return super.getParent(elementCopy);
	}
	
	@Override
	public boolean hasChildren (Object element)
	{
		Object elementCopy = element;
		if (elementCopy instanceof ICardRulingsProvider)
		{
			elementCopy = myProviderToTreeMap.get((ICardRulingsProvider)element);
		}
		
		return super.hasChildren(elementCopy);
	}
	
	@Override
	public void inputChanged (Viewer viewer, Object oldInput, Object newInput)
	{
		// Only validates the input; myChoices is not cleared, so a later getElements still returns
		// the first tree.
		if (newInput != null && newInput instanceof IObjectFactory == false)
		{
			throw new IllegalArgumentException("RulingsCategoryTreeChoiceProvider only valid for IObjectFactory objects");
		}
	}
	
	public AbstractList<TreeNode> getTreeNodesForProviders (AbstractList<ICardRulingsProvider> providers)
	{
		Vector<TreeNode> nodes = new Vector<TreeNode>();
		for (ICardRulingsProvider provider : providers)
		{
			// A provider missing from the map adds a null entry, which keeps the result aligned
			// with the input list.
			nodes.add(myProviderToTreeMap.get(provider));
		}
		
		return nodes;	
	}
	
	/**
	 * Returns the category nodes among providerNode's children whose names are in the given list,
	 * keyed and sorted by name. Names that match no child are skipped.
	 */
	public AbstractMap<String, TreeNode> getCategoryTreeNodesFor (TreeNode providerNode, AbstractList<String> categories)
	{
		
		TreeMap<String, TreeNode> nodes = new TreeMap<String, TreeNode>();
		
		Object[] children = providerNode.getChildren();
		if (children == null)
		{
			return nodes;
		}
		
		// Indexed by category name; if two children share a name, the later one wins.
		HashMap<String, Object> tempMap = new HashMap<String, Object>();
		for (int ii = 0; ii < children.length; ++ii)
		{
			TreeNode node = (TreeNode)children[ii];
			if (node.getValue() instanceof Pair && ((Pair)node.getValue()).right instanceof String)
			{
				tempMap.put(((String)((Pair)node.getValue()).right), node);
			}
		}
		
		for (String category : categories)
		{
			TreeNode node = (TreeNode)tempMap.get(category);
			if (node != null)
			{
				nodes.put(category, node);
			}
		}
		
		return nodes;
		
	}
	
}
