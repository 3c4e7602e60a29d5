package com.alrolix.wizardsfamiliar.deck.examples;

import com.alrolix.lcommon.plugin.trace.TraceUtil;
import com.alrolix.lcommon.util.Tupple;
import com.alrolix.lcommon.util.xml.XPathHelper;
import com.alrolix.wizardsfamiliar.deck.examples.internal.ErrorCodes;
import com.alrolix.wizardsfamiliar.deck.examples.internal.ErrorFactory;
import com.alrolix.wizardsfamiliar.deck.examples.internal.ExampleCategoryNode;
import com.alrolix.wizardsfamiliar.deck.examples.internal.ExampleDeckNode;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Reads deck examples extension point and creates
 * the tree of categories and decks.
 */
@SuppressWarnings("nls")
public class ExampleDeckExtensionManager {

    /** The ID for the example deck extension. */	
	public static final String EXAMPLE_DECK_EXTENSION_ID = 
		DeckExamplesPlugin.getID() + ".deckExamples";
		
	/**
	 * Roots of the category tree. createCategoryTree sets this, so it must run before
	 * addDecksToTree or findParentFromPath use it.
	 */
	private Vector<IExampleCategoryNode> myRootNodes;
	
	private static final String ELEMENT_CATEGORY = "category";
	private static final String ELEMENT_EXAMPLE_DECK = "exampleDeck";
	
	private static final String ATTRIB_NAME = "name";
	private static final String ATTRIB_PARENT_CATEGORY = "parentCategory";
	private static final String ATTRIB_CATEGORY = "category";
	private static final String ATTRIB_DESCRIPTION = "description";
	private static final String ATTRIB_EXAMPLE_FILE = "exampleFile";
	
	/**
	 * A parent path such as "Creatures/Goblins" splits into two segments that are matched from the
	 * roots down.
	 */
	private static final String CATEGORY_PATH_SEPARATOR = "/";
	
	
	
	/**
	 * Extension manager constructor.
	 */
	public ExampleDeckExtensionManager() {
		
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint point = registry.getExtensionPoint(EXAMPLE_DECK_EXTENSION_ID);
		// getExtensionPoint returns null for an undeclared ID, so the call here would then throw
		// NullPointerException.
		IExtension[] extensions = point.getExtensions();
		Vector<Tupple<String,String,String>> categories = new Vector<Tupple<String,String,String>>(); // {name, parent, description}
		Vector<Tupple<String,URL,String>> decks = new Vector<Tupple<String,URL,String>>(); // {name, URL, category}
		
		// Raw data from every extension is gathered first, so all categories are known before any
		// tree building starts.
		readDeckExamples(extensions, categories, decks);

		//
		// System trace for debugging
		//
		if (TraceUtil.isOptionEnabled(DebugOptions.DECK_EXAMPLE_READING))
		{
			System.out.println("Categories");
			for (Tupple<String,String,String> category : categories)
			{
				System.out.println(
						 "  "
						+ category.first
						+ "   parent: " + ((category.second != null) ? category.second : "<null>")
						+ "   description: " + ((category.thrid != null) ? category.thrid : "<null>"));
			}
			System.out.println("Decks");
			for (Tupple<String,URL,String> deck : decks)
			{
				// Decks without a URL are never added, so toExternalForm cannot see null here.
				System.out.println(
						"  "
						+ deck.first
						+ "   URL: " + deck.second.toExternalForm()
						+ "   category: " + deck.thrid);
			}
		}
		
		//
		// Build tree by connecting parent categories and then
		// attach decks
		//
		createCategoryTree(categories);
		// Must follow createCategoryTree, because decks are placed by looking up their category
		// path in the finished tree.
		addDecksToTree(decks);
		
		//
		// Trace tree for debugging
		//
		if (TraceUtil.isOptionEnabled(DebugOptions.DECK_EXAMPLE_TREE))
		{
			System.out.println(" ");
			System.out.println("Category tree");
			// Used as a queue: poll takes from the head and children are appended, so the output
			// is breadth-first.
			LinkedList<IExampleCategoryNode> traversalStack = new LinkedList<IExampleCategoryNode>();
			traversalStack.addAll(myRootNodes);
			while (traversalStack.size() != 0)
			{
				IExampleCategoryNode category = traversalStack.poll();
				IExampleCategoryNode[] children = category.getChildCategories();
				for (int i = 0; i < children.length; i++)
				{
					traversalStack.add(children[i]);
				}
				
				// Each ancestor is prepended, so a node Goblins under Creatures prints
				// "Creatures/Goblins/".
				String catPath = "";
				IExampleCategoryNode walk = category;
				while (walk != null)
				{
					catPath = walk.getName() + CATEGORY_PATH_SEPARATOR + catPath;
					walk = walk.getParent();
				}
				System.out.println(catPath);
				
				IExampleDeckNode[] decksInCategory = category.getChildDecks();
				for (int i = 0; i < decksInCategory.length; i++)
				{
					System.out.println("    " + decksInCategory[i].getName() +
							"  '" + decksInCategory[i].getDescription() + "'");
				}
			}
		}
	}
	
	
	
	/**
	 * Get the root categories for the example deck tree.
	 *
	 * @return An arrays of root cartegories for the example deck tree.
	 */
	public IExampleCategoryNode [] getRootCategories()
	{
		// Callers always get a non-null array, which is empty when there are no roots.
		if (myRootNodes == null)
		{
			return new IExampleCategoryNode[0];
		}
		else
		{
			return myRootNodes.toArray(new IExampleCategoryNode[myRootNodes.size()]);
		}
	}
	
	
	
	/**
	 * Go through the list of example decks and add
	 * them to the appropriate category in the example
	 * deck tree.
	 * 
	 * @param decks List of example decks to add
	 *               to the example deck tree.
	 */
	private void addDecksToTree(Vector<Tupple<String,URL,String>> decks)
	{
		for (Tupple<String,URL,String> deck : decks)
		{
			// Look up the parent category for the deck
			IExampleCategoryNode exampleDeckParentNode = findParentFromPath(deck.thrid);
			// This is null when the deck has no category, an empty one, or a path that is not in
			// the tree.
			if (exampleDeckParentNode == null)
			{
				
				IStatus status = ErrorFactory.createStatusObject(
						DeckExamplesPlugin.getID(),
						null,
						ErrorCodes.WARNING_DECK_HAS_NO_PARENT, 
						(deck.first != null ? deck.first : Messages.getString("ExampleDeckExtensionManager.Null")),		// deck name
						(deck.thrid != null ? deck.thrid : Messages.getString("ExampleDeckExtensionManager.Null")));	// parent path
				DeckExamplesPlugin.getInstance().getLog().log(status);
				
				//
				// Save the decks from failing to find a parent by
				// sticking them in an "Other" category.
				//
				exampleDeckParentNode = findParentFromPath(Messages.getString("ExampleDeckExtensionManager.FolderName.Other"));
				if (exampleDeckParentNode == null)
				{
					exampleDeckParentNode = new ExampleCategoryNode(
							null, // parent
							Messages.getString("ExampleDeckExtensionManager.FolderName.Other"),	// name
							"");		// description
					// Appended after the declared roots, so it comes last in the root list.
					myRootNodes.add(exampleDeckParentNode);
				}
			}
			String exampleDeckName = deck.first;
			
			//
			// Read the deck's file and pulls out the description so
			// we can attach it to the example deck object.
			//
			URL exampleDeckURL = deck.second;
			// Stays empty if anything below fails; the deck is still added to the tree.
			String description = "";
			InputStream inputStream = null;
			try
			{
				inputStream = exampleDeckURL.openStream();
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setValidating(false);
				factory.setIgnoringElementContentWhitespace(true);
				// Do not resolve external entities or DTDs
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				DocumentBuilder xmlReader = factory.newDocumentBuilder();
				Document document = xmlReader.parse(inputStream);
				
				// {XPath} node = /deck/properties/description
				Node descriptionNode = XPathHelper.selectSingleNode(document, "/deck/properties/description");
				// Any exception from opening, parsing or the lookup is caught below and leaves the
				// description empty.
				description = descriptionNode.getTextContent();
			}
			catch (Exception e)
			{
				IStatus status = ErrorFactory.createStatusObject(
						DeckExamplesPlugin.getID(),
						e,
						ErrorCodes.WARNING_UNABLE_TO_READ_DECK_DESCRIPTION, 
						(exampleDeckName != null ? exampleDeckName : Messages.getString("ExampleDeckExtensionManager.Null")),		// deck name
						(exampleDeckParentNode != null ? exampleDeckParentNode.getName() : Messages.getString("ExampleDeckExtensionManager.Null")));	// parent path
				DeckExamplesPlugin.getInstance().getLog().log(status);
				TraceUtil.trace(DebugOptions.DECK_EXAMPLE_DEBUG, status.getMessage());
				//
				// If we can't read the deck then don't give up on the whole example
				// tree, just make the description empty and give it the old
				// college try.
				//
			}
			finally
			{
				// Closing in finally also releases the stream on the failure path; a close failure
				// is only logged.
				if (inputStream != null)
				{
					try {
						inputStream.close();
					} catch (IOException e) {
						IStatus status = ErrorFactory.createStatusObject(
								DeckExamplesPlugin.getID(),
								e,
								ErrorCodes.WARNING_UNABLE_TO_CLOSE_DECK_FILE, 
								(exampleDeckName != null ? exampleDeckName : Messages.getString("ExampleDeckExtensionManager.Null")),		// deck name
								(exampleDeckParentNode != null ? exampleDeckParentNode.getName() : Messages.getString("ExampleDeckExtensionManager.Null")));	// parent path
						DeckExamplesPlugin.getInstance().getLog().log(status);
						TraceUtil.trace(DebugOptions.DECK_EXAMPLE_DEBUG, status.getMessage());
					}
				}
			}
			
			// The parent is never null here: it is either the found category or the "Other"
			// fallback.
			ExampleDeckNode newExampleDeckNode = new ExampleDeckNode(
					exampleDeckParentNode,
					exampleDeckName,
					description,
					exampleDeckURL);
			((ExampleCategoryNode)exampleDeckParentNode).addDeck(newExampleDeckNode);
		}
	}
	
	
	
	/**
	 * Sorts the example deck categories into a tree
	 * based on the category's parent attribute.
	 * 
	 * @param categories List of categories to be placed in the tree.
	 *                    Categories that are placed in the tree will be
	 *                    removed from this vector.
	 */
	private void createCategoryTree(Vector<Tupple<String,String,String>> categories)
	{		
		// Get a list of the root nodes
		myRootNodes = new Vector<IExampleCategoryNode>();
		
		// Each pass places only categories whose parent path has exactly treeDepth segments. Pass
		// 0 places roots, pass 1 places children of "A", pass 2 places children of "A/B".
		boolean treeStateChanged = false;
		int treeDepth = 0;
		do
		{
			treeStateChanged = false;
			
			for (Iterator<Tupple<String,String,String>> categoryIter = categories.iterator(); categoryIter.hasNext();)
			{
				Tupple<String,String,String> category = categoryIter.next();
				String[] segments = null;
				// Zero means there is no parent path, which marks a root category.
				int treeNodeDepth = 0;
				
				if (category.second != null)
				{
					// Count the number of segments in the category path
					segments = category.second.split(CATEGORY_PATH_SEPARATOR);
					// An empty parent string still splits into one segment, so it counts as depth
					// 1, not as a root.
					treeNodeDepth = segments.length;
				}
				
				//
				// Lets the tree grow at each level
				// instead of scatter them randomly. This way
				// the odds are higher that the nodes
				// will be added in the order of the extension
				// file.
				//
				if (treeNodeDepth == treeDepth)
				{
					if (treeNodeDepth == 0)
					{
						ExampleCategoryNode newNode = new ExampleCategoryNode(
													null,				// parent
													category.first,		// name
													category.thrid);	// description
						myRootNodes.add(newNode);
						// Removing through the iterator avoids ConcurrentModificationException and
						// keeps placed categories out of later passes.
						categoryIter.remove();
						
						treeStateChanged = true;
					}
					else
					{
						// Find parent node
						IExampleCategoryNode parent = findParentFromPath(segments);
						// An unfound parent leaves the category in the list. Depth only grows, so
						// it is never retried and is logged below.
						if (parent != null)
						{
							// Add node
							ExampleCategoryNode newNode = new ExampleCategoryNode(
									parent,				// parent
									category.first,		// name
									category.thrid);	// description
							((ExampleCategoryNode)parent).addCategory(newNode);
							categoryIter.remove();
							
							treeStateChanged = true;
						}
					}
				}
			}
			// The loop stops once everything is placed or a whole pass places nothing. For
			// example, with no roots at all, nothing deeper is ever placed.
			treeDepth++;
		}
		while ((categories.size() > 0) && (treeStateChanged == true));
		
		
		//
		// All categories that are still in the list
		// have parent paths that don't work.
		//
		for (Tupple<String,String,String> category : categories)
		{
			IStatus status = ErrorFactory.createStatusObject(
					DeckExamplesPlugin.getID(),
					null,
					ErrorCodes.WARNING_INVALID_CATEGORY_PATH, 
					(category.first != null ? category.first : Messages.getString("ExampleDeckExtensionManager.Null")),		// category name
					(category.second != null ? category.second : Messages.getString("ExampleDeckExtensionManager.Null")),		// parent path
					null);
			DeckExamplesPlugin.getInstance().getLog().log(status);
		}
	}
	
	
	/**
	 * Looks through the tree of categories to find 
	 * the parent of the path.
	 * 
	 * @param parentPath Path to the parent node. Can have
	 *                    more than one segment in the path.
	 * @return Null if the parent cannot be found. Otherwise
	 *          the parent of the node is returned.
	 */
	private IExampleCategoryNode findParentFromPath(String parentPath)
	{
		// Break parent path into segments
		if ((parentPath == null) || (parentPath.length() == 0))
		{
			return null;
		}
		// split drops trailing empty segments, so "A/B/" finds the same node as "A/B".
		String[] segments = parentPath.split(CATEGORY_PATH_SEPARATOR);
		return findParentFromPath(segments);
	}
	
	
	private IExampleCategoryNode findParentFromPath(String[] segments)
	{
		// If there are no segments in the path to the
		// parent then this must be a top-level category.
		if ((segments == null) || (segments.length == 0))
		{
			return null;
		}
		
		// Walk the tree using the parent path to find the parent
		IExampleCategoryNode parent = null;
		// This is a copy of the roots. Each matched segment narrows the search to that node's
		// child categories.
		IExampleCategoryNode[] children = myRootNodes.toArray(new IExampleCategoryNode[myRootNodes.size()]);
		for (int i = 0; i < segments.length; i++)
		{
			String segment = segments[i];
			
			boolean found = false;
			// The first exact, case-sensitive name match wins, so duplicate sibling names always
			// resolve to the one added earliest.
			for (int j = 0; (j < children.length) && (found == false); j++)
			{
				IExampleCategoryNode currentNode = children[j];
				
				if (segment.compareTo(currentNode.getName()) == 0)
				{
					parent = currentNode;
					children = currentNode.getChildCategories();
					found = true;
				}
			}
			
			if (found == false)
			{
				// Unable to find parent in tree
				return null;
			}
		}

		// The node matched by the last segment, which is the category the whole path names.
		return parent;
	}
	
	
	
	/**
	 * Pulls out the raw example deck and example category
	 * objects from the extension. No processing is
	 * performed other than to pull out the key values to
	 * be used in later steps.
	 * 
	 * @param extensions The example deck extension information
	 *         that contains the example category and example deck
	 *         arrays.
	 * @param categories An empty vector to hold the example categories.
	 * @param decks An empty vector to hold the example decks.
	 */
	private void readDeckExamples(IExtension[] extensions, Vector<Tupple<String,String,String>> categories, Vector<Tupple<String,URL,String>> decks)
	{
		for (int i = 0; i < extensions.length; i++)
		{
			IExtension extension = extensions[i];
			IConfigurationElement[] elements = extension.getConfigurationElements();

			for (int j = 0; j < elements.length; j++)
			{
				String name = elements[j].getName();
				
				// Element names are compared without regard to case; elements of any other kind
				// are skipped.
				if (name.compareToIgnoreCase(ELEMENT_CATEGORY) == 0)
				{
					// {name, parent, description}
					String categoryName = elements[j].getAttribute(ATTRIB_NAME);
					String categoryParent = elements[j].getAttribute(ATTRIB_PARENT_CATEGORY);
					String description = elements[j].getAttribute(ATTRIB_DESCRIPTION);
					
					categories.add(new Tupple<String,String,String>(
							categoryName,
							categoryParent,
							description));
				}
				else if (name.compareToIgnoreCase(ELEMENT_EXAMPLE_DECK) == 0)
				{
					String deckName = elements[j].getAttribute(ATTRIB_NAME);
					String deckCategory = elements[j].getAttribute(ATTRIB_CATEGORY);
					String pluginRelativePath = elements[j].getAttribute(ATTRIB_EXAMPLE_FILE);
					
					// The contributor name is used as a bundle symbolic name to locate the example
					// file.
					String pluginName = extension.getContributor().getName();
					
					// Resolve the example file relative to the contributing plugin
					URL exampleDeckURL = Platform.getBundle(pluginName).getEntry(pluginRelativePath);
					
					// getEntry returns null when the file is not in that bundle; such decks are
					// logged and dropped.
					if (exampleDeckURL != null)
					{
						decks.add(new Tupple<String,URL,String>(
								deckName,
								exampleDeckURL,
								deckCategory));
					}
					else
					{
						IStatus status = ErrorFactory.createStatusObject(
								DeckExamplesPlugin.getID(),
								null,
								ErrorCodes.WARNING_DECK_WITH_INVALID_URL, 
								pluginName,		// name of plugin contributing the example deck
								(deckName != null ? deckName : Messages.getString("ExampleDeckExtensionManager.Null")),		// name of deck
								(pluginRelativePath != null ? pluginRelativePath : Messages.getString("ExampleDeckExtensionManager.Null")));	// path of file missing
						DeckExamplesPlugin.getInstance().getLog().log(status);
					}
				}
			}
		}
	}

}
