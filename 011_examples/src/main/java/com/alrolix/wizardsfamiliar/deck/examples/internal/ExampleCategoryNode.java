package com.alrolix.wizardsfamiliar.deck.examples.internal;

import com.alrolix.wizardsfamiliar.deck.examples.IExampleCategoryNode;
import com.alrolix.wizardsfamiliar.deck.examples.IExampleDeckNode;
import com.alrolix.wizardsfamiliar.deck.examples.IExampleNode;

import java.util.TreeSet;
import java.util.Vector;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A category in the example tree, holding child categories and child decks in separate name-sorted
 * sets.
 */
public class ExampleCategoryNode extends ExampleNode implements
        IExampleCategoryNode {

    /**
     * Contains a SortedSet reference to all the decks housed by this category.
     */
    private TreeSet<IExampleNode> myDecks;

    /**
     * Contains a SortedSet reference to all the categories housed by this
     * category.
     */
    private TreeSet<IExampleNode> myCategories;

    /**
     * Constructs a new ExampleCategoryNode from the parameters passed in.
     * 
     * @param parent
     *            The parent category.
     * @param name
     *            The name of this object
     * @param description
     *            The description of this object.
     */
    public ExampleCategoryNode(IExampleCategoryNode parent, String name,
            String description) {
        super(parent, name, description);
        // TreeSet uses compareTo, not equals, so two nodes with the same name count as duplicates.
        // The second one is rejected.
        myDecks = new TreeSet<IExampleNode>();
        myCategories = new TreeSet<IExampleNode>();
    }

    public boolean addCategory(IExampleCategoryNode category) {
        boolean wasAdded = false;
        if (category != null) {
            // Returns false for null or for a category whose name is already present.
            wasAdded = myCategories.add(category);
        }
        return wasAdded;
    }

    public boolean addDeck(IExampleDeckNode deck) {
        boolean wasAdded = false;
        if (deck != null) {
            // Returns false for null or for a deck whose name is already present.
            wasAdded = myDecks.add(deck);
        }
        return wasAdded;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof ExampleCategoryNode)) {
            return false;
        }
        if (!super.equals(object)) {
            return false;
        }
        ExampleCategoryNode that = (ExampleCategoryNode) object;
        if (!myCategories.equals(that.myCategories)) {
            return false;
        }
        if (!myDecks.equals(that.myDecks)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int ret = 23;
        if (getName() != null) {
            ret = (11 * ret) + getName().hashCode();
        }
        if (getParent() != null) {
            // The parent adds only a constant. Hashing the parent would hash its children,
            // including this node, and recurse without end.
            ret = (3 * ret) + 29;
        }
        if (getDescription() != null) {
            ret = (7 * ret) + getDescription().hashCode();
        }
        // The hash covers every descendant, so it changes whenever a child is added.
        ret = (5 * ret) + myCategories.hashCode();
        ret = (3 * ret) + myDecks.hashCode();
        return ret;
    }

    @Override
    public int compareTo(IExampleNode o) {
        // Without a name to compare against, order by the length of this name.
        int comparison;
        if ((o == null) || (o.getName() == null)) {
            // When the other node has no name, this returns this name's length. An empty name
            // therefore compares as equal.
            comparison = this.getName().length();
        } else {
            comparison = this.getName().compareTo(o.getName());
        }
        return comparison;
    }

    @Override
    public IExampleCategoryNode[] getChildCategories() {
        // Returns a new array in name order. Changing the array does not change this node.
        return myCategories.toArray(new IExampleCategoryNode[myCategories
                .size()]);
    }

    @Override
    public IExampleDeckNode[] getChildDecks() {
        return myDecks.toArray(new IExampleDeckNode[myDecks.size()]);
    }

    @Override
    public IExampleNode[] getChildren() {
        Vector<IExampleNode> children = new Vector<IExampleNode>(myDecks.size()
                + myCategories.size());

        // Because the 2 objects are SortedSets (single objects per list) we can
        // guarantee
        // we get the objects listed in the order we want which is categories
        // before decks.
        children.addAll(myCategories);
        children.addAll(myDecks);

        return children.toArray(new IExampleNode[children.size()]);
    }

    @Override
    public ImageDescriptor getIcon() {
        return null;
    }

    @Override
    public boolean hasChildren() {
        if ((myCategories.size() > 0) || (myDecks.size() > 0)) {
            return true;
        }
        return false;
    }

}
