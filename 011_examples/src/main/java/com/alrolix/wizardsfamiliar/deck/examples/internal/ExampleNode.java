package com.alrolix.wizardsfamiliar.deck.examples.internal;

import com.alrolix.wizardsfamiliar.deck.examples.IExampleCategoryNode;
import com.alrolix.wizardsfamiliar.deck.examples.IExampleNode;

/**
 * Base class for the nodes of the example tree.
 */
public abstract class ExampleNode implements IExampleNode {

    /**
     * The parent of this example within the Example viewer.
     */
    private IExampleCategoryNode myParent;

    /**
     * The example's name to be displayed to the user.
     */
    private String myName;

    /**
     * The description to be displayed to the user.
     */
    private String myDescription;

    /**
     * Creates a node with the given parent, name and description.
     * 
     * @param parent
     *            The category object that contains this example. If there is no
     *            parent, then use null. Note that if a parent is specified it
     *            does NOT become stitched into the tree based on simple
     *            creation. It must first be linked into the parent in order to
     *            become part of the tree.
     * @param name
     *            A short name describing the example. This object cannot be
     *            null.
     * @param description
     *            A long description of what the example does. This object can
     *            be null.
     * @throws IllegalArgumentException
     *             if the name is null.
     */
    public ExampleNode(IExampleCategoryNode parent, String name,
            String description) {
        // The name is required and the parent may be null. The description may be null as well.
        if (name == null) {
            throw new IllegalArgumentException();
        }
        myParent = parent;
        myName = name;
        myDescription = description;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof ExampleNode)) {
            return false;
        }
        if (object.getClass() != getClass()) {
            return false;
        }
        ExampleNode that = (ExampleNode) object;
        // A null parent equals only a null parent. When both parents are set, they must be equal
        // to each other.
        if ((myParent == null) && (that.myParent != null)) {
            return false;
        }
        if ((that.myParent == null) && (myParent != null)) {
            return false;
        }
        if ((myParent != null) && (that.myParent != null)) {
            if (!myParent.equals(that.myParent)) {
                return false;
            }
        }
        if (!this.getName().equals(that.getName())) {
            return false;
        }
        if (myDescription == null ? that.myDescription != null : !myDescription.equals(that.myDescription)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int ret = 2;
        if (getName() != null) {
            ret = (11 * ret) + getName().hashCode();
        }
        if (getParent() != null) {
            // The parent adds only a fixed constant. A category's hash includes its children's
            // hashes, so hashing the parent from here would recurse.
            ret = (3 * ret) + 37;
        }
        if (getDescription() != null) {
            ret = (7 * ret) + getDescription().hashCode();
        }
        return ret;
    }

    @Override
    public String getName() {
        return myName;
    }

    @Override
    public IExampleCategoryNode getParent() {
        return myParent;
    }

    @Override
    public String getDescription() {
        return myDescription;
    }

}
