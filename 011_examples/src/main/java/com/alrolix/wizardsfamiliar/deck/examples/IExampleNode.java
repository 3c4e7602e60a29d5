package com.alrolix.wizardsfamiliar.deck.examples;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * IExampleNode objects are used to create a
 * hierarchical display of example decks.
 */
public interface IExampleNode
		extends Comparable<IExampleNode>
{
	/**
	 * Gets the name of the example deck framework:
	 * either category or example deck.
	 * 
	 * @return The name of the framework.
	 */
	public abstract String getName();
	
	
	/**
	 * Gets an icon to represent the example node.
	 *
	 * @return Null if no icon is found. Otherwise, returns
	 *          an image descriptor to be used to create
	 *          in icon.
	 */
	public ImageDescriptor getIcon();
	
	
	/**
	 * Get a description of the example node.
	 *
	 * @return A string description of the example.
	 */
	public abstract String getDescription();
	
	
	/**
	 * The parent of the framework node.
	 * 
	 * @return Parent category for the framework
	 *          or null if the framework is a root-level
	 *          node in the example framework tree.
	 */
	public abstract IExampleCategoryNode getParent();
	
	
	/**
	 * Gets the child nodes of the framework category.
	 * 
	 * @return Array of example nodes child of the
	 *          category. Will be empty if category is
	 *          a leaf node.
	 */
	public abstract IExampleNode[] getChildren();
	
	
	/**
	 * Determine if the node has child nodes.
	 * 
	 * @return True if the category has child nodes.
	 *          Otherwise false.
	 */
	public abstract boolean hasChildren();
}
