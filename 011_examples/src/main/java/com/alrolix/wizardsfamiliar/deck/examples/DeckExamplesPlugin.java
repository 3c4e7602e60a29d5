package com.alrolix.wizardsfamiliar.deck.examples;

import com.alrolix.wizardsfamiliar.deck.examples.internal.Images;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class DeckExamplesPlugin extends AbstractUIPlugin {


	public static final String PREFERENCE_DEFAULT_SAMPLES_DIR = "DefaultSamplesDirectory"; //$NON-NLS-1$
	private static DeckExamplesPlugin thePlugin;
	private ExampleDeckExtensionManager myExtensionManager;
	
    /**
     * The constructor
     */
    public DeckExamplesPlugin()
    {
        super();
        // Static reference read by getInstance and getID; it is null before construction and again
        // after stop.
        thePlugin = this;
    }

    /**
     * Get the root categories for the example deck tree.
     *
     * @return An arrays of root cartegories for the example deck tree.
     */
    public IExampleCategoryNode [] getRootCategories()
    {
    	// The tree is built on first request and then kept, so extensions added or changed later
    	// are not seen.
    	if (myExtensionManager == null)
    	{
    		myExtensionManager = new ExampleDeckExtensionManager();
    	}
    	
    	return myExtensionManager.getRootCategories();
    }
    
    /**
     * Gets the single instance of this plugin which serves
     * as the plugin class.
     * 
     * @return The single instance of this plugin.
     */
    public static DeckExamplesPlugin getInstance()
    {
        return thePlugin;
    }
    
    /**
     * Gets the plugin ID.
     * 
     * @return The plugin ID.
     */
    public static String getID()
    {
    	// Throws NullPointerException when thePlugin is null, that is before construction or after
    	// stop.
    	return thePlugin.getBundle().getSymbolicName();
    }
    
    
    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) throws Exception 
    {
        super.start(context);
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception
    {
        // Cleared first, so any getID or getInstance use during or after shutdown sees null.
        thePlugin = null;
        super.stop(context);
    }
	
    /**
     * Gets the image descriptor for the specified image.
     * @param image A specific image.
     * @return The image descriptor for the specified image.
     */
    public ImageDescriptor getImageDescriptor(Images image)
    {
    	// Returns null for an ID that initializeImageRegistry never registered.
    	return getImageRegistry().getDescriptor(image.getID());
    }
    
	/* (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#initializeImageRegistry(
	 *          org.eclipse.jface.resource.ImageRegistry)
	 */
	protected void initializeImageRegistry(ImageRegistry registry)
	{
		for (Images image : Images.values())
		{
			// Every Images constant is registered under its ID; imageDescriptorFromPlugin looks
			// the path up in this bundle and gives null for a missing file.
			registry.put(image.getID(), 
					AbstractUIPlugin.imageDescriptorFromPlugin(
							getID(), 
							image.getPath()));
		}
	}
}
