/*
 * Adapts the example node hierarchy to a JFace tree. The viewer input must be an array of category
 * nodes, and that array is used directly as the top level. Children, parent and the has-children
 * flag are read from the nodes themselves. Input or elements of any other type yield null or false
 * rather than an empty array. The provider keeps no state, so inputChanged and dispose have
 * nothing to do.
 */
package com.alrolix.wizardsfamiliar.deck.examples.wizard;

import com.alrolix.wizardsfamiliar.deck.examples.IExampleCategoryNode;
import com.alrolix.wizardsfamiliar.deck.examples.IExampleNode;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ExamplesTreeContentProvider
    implements ITreeContentProvider
{
    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.viewers.ITreeContentProvider#getElements(java.lang.
     * Object
     * )
     */
    public Object[] getElements(Object inputElement)
    {
        // The cast returns the same array the viewer was given, not a copy.
        Object[] result = null;
        if (!(inputElement instanceof IExampleCategoryNode[]))
        {
            return null;
        }
        result = (IExampleCategoryNode[]) inputElement;
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface
     * .viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
        // Do nothing
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object
     * )
     */
    public Object[] getChildren(Object parentElement)
    {
        // Only category nodes are asked for children; a deck node or any other element gives null.
        if (!(parentElement instanceof IExampleCategoryNode))
        {
            return null;
        }
        return ((IExampleCategoryNode) parentElement).getChildren();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object
     * )
     */
    public Object getParent(Object element)
    {
        // Any example node, deck or category, reports its own parent; other elements give null.
        if (!(element instanceof IExampleNode))
        {
            return null;
        }
        return ((IExampleNode) element).getParent();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang
     * .Object
     * )
     */
    public boolean hasChildren(Object element)
    {
        // Asks the node itself, so a category reports whatever its node answers; elements that are
        // not example nodes never show an expand arrow.
        if (!(element instanceof IExampleNode))
        {
            return false;
        }
        return ((IExampleNode) element).hasChildren();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IContentProvider#dispose()
     */
    public void dispose()
    {
        // Do nothing
    }

}
