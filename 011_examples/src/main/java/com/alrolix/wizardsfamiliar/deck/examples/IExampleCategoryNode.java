package com.alrolix.wizardsfamiliar.deck.examples;

/**
 * IExampleCategoryNode provides a directory structure
 * for example decks.
 */
public interface IExampleCategoryNode
		extends IExampleNode
{
	/**
	 * Gets the child categories.
	 * 
	 * @return A non-null array of example deck categories.
	 */
	public abstract IExampleCategoryNode[] getChildCategories();
	
	
	/**
	 * Gets the example deck nodes associated with
	 * this category.

	 * @return A non-null array of example deck nodes.
	 */
	public abstract IExampleDeckNode[] getChildDecks();
}
