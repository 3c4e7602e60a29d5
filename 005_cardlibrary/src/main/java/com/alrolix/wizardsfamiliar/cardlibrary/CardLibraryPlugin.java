/*
 * Plug-in activator that publishes its single instance through a static field and owns two shared
 * resources. One is an image registry filled from every CardLibraryImage constant; the other is a
 * filter manager created on first request. The workbench constructs it before start, so
 * getInstance and getID work from then until stop clears the field.
 */
package com.alrolix.wizardsfamiliar.cardlibrary;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class CardLibraryPlugin extends AbstractUIPlugin
{
    // The shared instance
    private static CardLibraryPlugin thePlugin;
    /**
     * Created lazily by getFilterManager and then handed to every caller, so all filter pickers
     * work from one manager.
     */
    private CardLibraryFilterManager myFilterManager;

    /**
     * The constructor
     */
    public CardLibraryPlugin()
    {
        thePlugin = this;
    }
    
    public ImageDescriptor getImageDescriptor(CardLibraryImage inImage)
    {
        // Returns the descriptor registered under the constant's key; AbstractUIPlugin builds the
        // registry on first use.
        return this.getImageRegistry().getDescriptor(inImage.getID());
    }

    public static String getID()
    {
        return thePlugin.getBundle().getSymbolicName();
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext inContext) throws Exception
    {
        super.start(inContext);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext inContext) throws Exception
    {
        super.stop(inContext);
        // After this, getInstance returns null and getID can no longer be called.
        thePlugin = null;
    }

    /**
     * Returns the shared instance
     *
     * @return the shared instance
     */
    public static CardLibraryPlugin getInstance()
    {
        return thePlugin;
    }
    
    /**
     * Returns the manager for filters
     */
    public CardLibraryFilterManager getFilterManager()
    {
    	if (myFilterManager == null)
    	{
    		myFilterManager = new CardLibraryFilterManager();
    	}
    	return myFilterManager;
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#initializeImageRegistry(org.eclipse.jface.resource.ImageRegistry)
     */
    protected void initializeImageRegistry(ImageRegistry inRegistry)
    {
        super.initializeImageRegistry(inRegistry);
        for (CardLibraryImage theImage : CardLibraryImage.values())
        {
            // Each path is resolved against this plug-in's own bundle, which getID names.
            inRegistry.put(theImage.getID(), AbstractUIPlugin.imageDescriptorFromPlugin(getID(), theImage.getPath()));
        }
    }
}
