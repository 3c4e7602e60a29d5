package com.alrolix.wizardsfamiliar.deck.editor;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 * 
 */
public class EditorPlugin extends AbstractUIPlugin
{
    /** The ID of this plugin. */
	public static String getID() 
	{
	    // This reads the bundle of the shared instance, so it works only while that instance is
	    // set, between construction and stop.
	    return thePlugin.getBundle().getSymbolicName();
	}
	
	/**
	 * Preference key for the deck file directory.
	 */
	public static final String PREFERENCE_DEFAULT_DECK_DIR = "DefaultDeckDirectory"; //$NON-NLS-1$
	
	/*
	 * The shared instance of this class.
	 */
	private static EditorPlugin thePlugin;

	/** Constructor */
	public EditorPlugin() 
	{
		super();
		// getDefault returns this instance from construction until stop.
		thePlugin = this;
	}

	/* @see AbstractUIPlugin#start(BundleContext) */
	@Override
	public void start(BundleContext aContext) throws Exception 
	{
		super.start(aContext);
	}

	/* @see AbstractUIPlugin#stop(BundleContext) */
	@Override
	public void stop(BundleContext aContext) throws Exception 
	{
		super.stop(aContext);
		// After stop, getDefault returns null.
		thePlugin = null;
	}

	/**
	 * Returns the shared instance.
	 * 
	 * @return the shared plugin instance.
	 */
	public static EditorPlugin getDefault() 
	{
		return thePlugin;
	}
	
	/**
	 * Obtain the cached image descriptor.
	 * 
	 * @param anImage the identifier for the desired image.
	 * @return the image descriptor.
	 */
	public ImageDescriptor getImageDescriptor(EditorImage anImage) 
	{
        // AbstractUIPlugin fills the registry through initializeImageRegistry on first use, so
        // every EditorImage has a descriptor under its ID.
        return getImageRegistry().getDescriptor(anImage.getID());
	}
	
    /*
     * The font registry used to store the cached ui fonts.
     */
    private FontRegistry myFonts = null;
    
    /**
     * Obtain the font registry containing the fonts used within the UI.
     * 
     * @return the font registry.
     * 
     * @see FontRegistry
     */
    public FontRegistry getFontRegistry()
    {
        // The registry is built on the first request and holds three fixed Arial fonts. Callers
        // fetch them by these keys.
        if (myFonts == null)
        {
            myFonts = new FontRegistry();
            myFonts.put("slots.default", new FontData[] { new FontData("Arial", 10, SWT.NORMAL) }); //$NON-NLS-1$ //$NON-NLS-2$
            myFonts.put("slots.default.detail", new FontData[] { new FontData("Arial", 8, SWT.NORMAL) }); //$NON-NLS-1$ //$NON-NLS-2$
            myFonts.put("slots.prompt", new FontData[] { new FontData("Arial", 10, SWT.ITALIC) }); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return myFonts;
    }
    
    /*
     * @see AbstractUIPlugin#initializeImageRegistry(ImageRegistry)
     */
    @Override
    protected void initializeImageRegistry(ImageRegistry aRegistry)
    {
        EditorImage[] images = EditorImage.values();
        for (EditorImage image : images)
        {
           // Every EditorImage constant is registered, so adding a constant is enough to make its
           // image available.
           aRegistry.put(image.getID(), 
                   AbstractUIPlugin.imageDescriptorFromPlugin(getID(), image.getPath()));
        }
    }    
}
