/*
 * Static helpers for the rulings category filter, a map from provider to the category names
 * excluded for it. One group turns the choice tree's TreeNodes into and out of such maps. They
 * flatten the tree, keep the category nodes a filter does not exclude, and group category nodes by
 * provider. A second group serialises the map to URL-encoded text for the preference store. It
 * parses that text back against the providers the data-access factory reports at load time.
 */
package com.alrolix.wizardsfamiliar.cardrulings.filtering;

import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.cardrulings.CardRulingsPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRulingsProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.TreeNode;

public class RulingsFilteringUtil
{

	private final static String ENCODING_UTF_8 = "UTF-8";
	
	//*** MAP UTILITY
	public static AbstractMap<ICardRulingsProvider, AbstractSet<String>> getSavedRulingsCategoryFilterMap()
	{		
		// The stored value is parsed by convertStringToMap, so it must be in the format
		// convertMapToString writes.
		String savedFilter = CardRulingsPlugin.getInstance().getPreferenceStore().getString("filteredCategories");
		return RulingsFilteringUtil.convertStringToMap(savedFilter);
	}
	
	/**
	 * Depth-first walk with an explicit stack. Roots and then children are pushed in order and
	 * popped in reverse. Example: roots P1(A,B) and P2(C) give P2, C, P1, B, A. Roots that are not
	 * TreeNodes are skipped, while children are cast without a check.
	 */
	public static Vector<TreeNode> flattenTreeNodes (Object[] initialElements)
	{
		
		Vector<TreeNode> flattenedlist = new Vector<TreeNode>();
		Stack<TreeNode> stack = new Stack<TreeNode>();
		for (int index = 0; index < initialElements.length; ++index)
		{
			Object element = initialElements[index];
			if (element instanceof TreeNode)
			{
				stack.push((TreeNode)element);
			}
		}
		
		while (!(stack.isEmpty()))
		{
			
			TreeNode node = (TreeNode)stack.pop();
			flattenedlist.add(node);
			
			if (node.hasChildren())
			{
				Object[] children = node.getChildren();
				for (int index = 0; index < children.length; ++index)
				{
					stack.push((TreeNode)children[index]);
				}
			}
			
		}
		
		return flattenedlist;
	}
	
	/**
	 * Keeps each category node (one whose value is a Pair) unless its category is listed for its
	 * provider; nodes of providers absent from the filter are all kept. Nodes whose value is not a
	 * Pair are dropped. An empty filter instead returns a copy of the whole input, provider nodes
	 * included.
	 */
	public static Collection<TreeNode> removeCategoriesFromTreeNodes (Collection<TreeNode> categories, AbstractMap<ICardRulingsProvider, AbstractSet<String>> filter)
	{
		
		// If the filter is empty, then just return.
		if (filter.size() == 0)
		{
			return new Vector<TreeNode>(categories);
		}
		
		Vector<TreeNode> categoryChoices = new Vector<TreeNode>();
		for (TreeNode node : categories)
		{
			
			Object value = node.getValue();
			if (value instanceof Pair)
			{
				
				ICardRulingsProvider provider = (ICardRulingsProvider)((Pair)value).left;
				String category = (String)((Pair)value).right;
				// The key lookup follows the map's own rules. For the TreeMaps built in this
				// class, that means the providers' natural ordering rather than equals.
				if (filter.containsKey(provider))
				{
					
					AbstractSet<String> categoryFilter = filter.get(provider);
					if (categoryFilter.contains(category) == false)
					{
						categoryChoices.add(node);
					}
					
				}
				else
				{
					categoryChoices.add(node);
				}
			}
		}
		
		return categoryChoices;
		
	}
	
	public static TreeMap<ICardRulingsProvider, AbstractSet<String>> createProviderCategoryMapFromTreeNodes (Object[] initialElements)
	{
		
		// No comparator is given, so ICardRulingsProvider keys must be mutually Comparable, or put
		// throws ClassCastException.
		TreeMap<ICardRulingsProvider, AbstractSet<String>> treeMap = new TreeMap<ICardRulingsProvider, AbstractSet<String>>();
		for (int index = 0; index < initialElements.length; ++index)
		{
			if (initialElements[index] instanceof TreeNode)
			{
				TreeNode node = (TreeNode)initialElements[index];
				if (node.getValue() instanceof Pair)
				{
					Pair pair = (Pair)node.getValue();
					ICardRulingsProvider provider = (ICardRulingsProvider)pair.left;
					String category = (String)pair.right;
					// Groups nodes by provider: (P,A), (P,B) and (Q,A) give {P:{A,B}, Q:{A}}.
					if (treeMap.containsKey(provider))
					{
						AbstractSet<String> categories = treeMap.get(provider);
						categories.add(category);
					}
					else
					{
						HashSet<String> categories = new HashSet<String>();
						categories.add(category);
						treeMap.put(provider, categories);
					}
				}
			}
		}
		
		return treeMap;
		
	}
	
	
	//*** CONVERT MAP TO STRINGS AND VICE VERSA

	public static String convertMapToString (AbstractMap<ICardRulingsProvider, AbstractSet<String>> filter)
	{

		StringBuffer sb = new StringBuffer();
		Iterator<Map.Entry<ICardRulingsProvider, AbstractSet<String>>> setIter = filter.entrySet().iterator();
		while (setIter.hasNext())
		{
			
			Map.Entry<ICardRulingsProvider, AbstractSet<String>> entry = setIter.next();
			// Set ID followed by semicolon followed by comma-separated categories
			sb.append(entry.getKey().getID());
			sb.append(';');
			
			Iterator<String> categoryIter = entry.getValue().iterator();
			while (categoryIter.hasNext())
			{
				
				String category = categoryIter.next();
				sb.append(category);
				if (categoryIter.hasNext())
				{
					sb.append(',');
				}
			}
			
			// If there's more, append a new-line
			if (setIter.hasNext())
			{
				sb.append("\n");
			}
			
		}
		
		// Returned string is encoded to handle special characters
		String returnString = "";
		try
		{
			// Encoding also escapes the ';', ',' and newline separators, so convertStringToMap
			// must decode before it splits.
			returnString = URLEncoder.encode(sb.toString(), ENCODING_UTF_8);			
		}
		catch (UnsupportedEncodingException uee)
		{
			CardRulingsPlugin.getInstance().getLog().log(new Status(Status.ERROR, CardRulingsPlugin.getID(), "Unable to translate filter string.", uee));
		}
		
		return returnString;
		
	}
	
	public static AbstractMap<ICardRulingsProvider, AbstractSet<String>> convertStringToMap (String initialString)
	{
		
		TreeMap<ICardRulingsProvider, AbstractSet<String>> filter = new TreeMap<ICardRulingsProvider, AbstractSet<String>>();
		String decodedString = "";
		try
		{
			decodedString = URLDecoder.decode(initialString, ENCODING_UTF_8);
		}
		catch (UnsupportedEncodingException uee)
		{
			CardRulingsPlugin.getInstance().getLog().log(new Status(Status.ERROR, CardRulingsPlugin.getID(), "Unable to decode stored filter string.", uee));
			return filter; // Bad things, empty map
		}
		// Providers are resolved against the factory's current list, so the result depends on what
		// is installed at load time.
		IObjectFactory factory = DataAccessPlugin.getInstance().getObjectFactory();
		
		AbstractList<ICardRulingsProvider> setList = null;
		try
		{			
			setList = factory.getRulingsProviders();
		}
		catch (CoreException ce)
		{
			CardRulingsPlugin.getInstance().getLog().log(ce.getStatus());
			return filter; // No providers available, empty map
		}
		
		// Each line must split into exactly "ID" and "categories". A line with no ';' or more than
		// one is skipped. So is "ID;" with no categories, because split drops the trailing empty
		// string.
		String[] perSetFilters = decodedString.split("\n");
		for (int index = 0; index < perSetFilters.length; ++index)
		{
			
			String[] singleSetFilters = perSetFilters[index].split(";");
			if (singleSetFilters.length != 2)
			{
				continue; // bad data, but do what we can
			}
			
			// Position zero should be set ID, one should be category list
			ICardRulingsProvider provider = findRulingsProviderByID(setList, singleSetFilters[0]);
			// An ID that matches no current provider is dropped, so a filter for a missing
			// provider is lost on load.
			if (provider != null)
			{
				
				String[] categorySplit = singleSetFilters[1].split(",");
				HashSet<String> categories = new HashSet<String>();
				for (int ii = 0; ii < categorySplit.length; ++ii)
				{
					categories.add(categorySplit[ii]);
				}
				
				// If the same provider appears on two lines, the later line's set replaces the
				// earlier one.
				filter.put(provider, categories);
				
			}
		}
		
		return filter;
		
	}
	
	/**
	 * Linear search that returns the first provider whose ID equals the given one, or null if none
	 * does.
	 */
	private static ICardRulingsProvider findRulingsProviderByID (AbstractList<ICardRulingsProvider> providerList, String ID)
	{
		ICardRulingsProvider targetRulingsProvider = null;
		Iterator<ICardRulingsProvider> setIter = providerList.iterator();
		while (setIter.hasNext())
		{
			ICardRulingsProvider setTemp = (ICardRulingsProvider)setIter.next();
			if (setTemp.getID().equals(ID))
			{
				targetRulingsProvider = setTemp;
				break;
			}
		}
		
		return targetRulingsProvider;
	}
	
	
	/**
	 * Private so that the class is used only through its static methods.
	 */
	private RulingsFilteringUtil ()
	{
		super();
	}
	
}
