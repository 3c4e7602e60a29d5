/*
 * Supplies the text and icon for each node in the example tree: deck nodes get the deck-file
 * image, category nodes the open-folder image, and any other element gets none. Images come from a
 * resource manager that is created on the first image request and released in dispose, so the
 * viewer has to dispose this provider to free them.
 */
package com.alrolix.wizardsfamiliar.deck.examples.wizard;

import com.alrolix.wizardsfamiliar.deck.examples.DeckExamplesPlugin;
import com.alrolix.wizardsfamiliar.deck.examples.IExampleCategoryNode;
import com.alrolix.wizardsfamiliar.deck.examples.IExampleDeckNode;
import com.alrolix.wizardsfamiliar.deck.examples.IExampleNode;
import com.alrolix.wizardsfamiliar.deck.examples.internal.Images;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * {@link LabelProvider} for the example tree viewer
 */
public class ExampleTreeLabelProvider
    extends LabelProvider
{
    /**
     * Null until getImage first finds a descriptor, and set back to null by dispose, so a getImage
     * call after dispose builds a fresh manager.
     */
    private LocalResourceManager resources;
    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
     */
    @Override
    public Image getImage(Object element)
    {
        // Stays null for anything that is neither a deck node nor a category node, so such
        // elements get no image and no manager is created for them.
        ImageDescriptor d = null;
        if (element instanceof IExampleDeckNode)
        {
            d = DeckExamplesPlugin.getInstance().getImageDescriptor(Images.DECK_FILE);
        } else if (element instanceof IExampleCategoryNode)
        {
            d = DeckExamplesPlugin.getInstance().getImageDescriptor(
                Images.OPEN_FOLDER);
        }
        Image img = null;
        if (d != null)
        {
            // The resource manager shares one Image per descriptor until this provider is disposed.
            if (resources == null)
            {
                resources = new LocalResourceManager(JFaceResources.getResources());
            }
            img = resources.createImage(d);
        }
        return img;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
     */
    @Override
    public String getText(Object element)
    {
        // Example nodes show their own name; any other element falls back to the superclass text.
        if (element != null && element instanceof IExampleNode)
        {
            return ((IExampleNode) element).getName();
        }
        return super.getText(element);
    }

    @Override
    public void dispose()
    {
        if (resources != null)
        {
            // Disposing the manager releases the images it created through createImage.
            resources.dispose();
            resources = null;
        }
        super.dispose();
    }
}
