/*
 * Represents a leaf of the example tree that points at a deck file by URL. Name, parent and
 * description come from ExampleNode. This class adds the URL, requires both a parent and a URL,
 * never has children, and orders itself among siblings by name.
 */
package com.alrolix.wizardsfamiliar.deck.examples.internal;

import com.alrolix.wizardsfamiliar.deck.examples.IExampleCategoryNode;
import com.alrolix.wizardsfamiliar.deck.examples.IExampleDeckNode;
import com.alrolix.wizardsfamiliar.deck.examples.IExampleNode;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;

public class ExampleDeckNode extends ExampleNode implements IExampleDeckNode {

    private URL myDeckURL;

    public ExampleDeckNode(IExampleCategoryNode parent, String name,
            String description, URL url) {
        super(parent, name, description);

        // Runs after super, so a null name is rejected there first; a deck must always sit under a
        // category and have a URL.
        if ((parent == null) || (url == null)) {
            throw new IllegalArgumentException();
        }

        myDeckURL = url;
    }

    @Override
    public int compareTo(IExampleNode o) {
        // Without a name to compare against, order by the length of this name.
        int comparison;
        // For example, a node named "Goblins" compared with a nameless node returns 7, which sorts
        // it after that node.
        if ((o == null) || (o.getName() == null)) {
            comparison = this.getName().length();
        } else {
            comparison = this.getName().compareTo(o.getName());
        }
        return comparison;
    }

    @Override
    public URL getURL() {
        return myDeckURL;
    }

    /**
     * Equal only when ExampleNode finds the same class, parent, name and description, and the URLs
     * also match.
     */
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!super.equals(object)) {
            return false;
        }
        if (!(object instanceof IExampleDeckNode)) {
            return false;
        }
        if (!super.equals(object)) {
            return false;
        }
        IExampleDeckNode that = (IExampleDeckNode) object;
        if (!myDeckURL.equals(that.getURL())) {
            return false;
        }
        if (!this.getName().equals(that.getName())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int ret = 3;
        if (getName() != null) {
            ret = (11 * ret) + getName().hashCode();
        }
        if (getParent() != null) {
            ret = (3 * ret) + 29;
        }
        if (getDescription() != null) {
            ret = (7 * ret) + getDescription().hashCode();
        }
        if (myDeckURL != null) {
            ret = (3 * ret) + myDeckURL.hashCode();
        }
        return ret;
    }

    /**
     * Returns null rather than an empty array, so callers should check hasChildren first.
     */
    @Override
    public IExampleNode[] getChildren() {
        return null;
    }

    @Override
    public ImageDescriptor getIcon() {
        return null;
    }

    @Override
    public boolean hasChildren() {
        return false;
    }

}
