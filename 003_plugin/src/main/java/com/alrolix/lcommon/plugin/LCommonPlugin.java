package com.alrolix.lcommon.plugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The common plug-in activator and related routines.
 * 
 */
public class LCommonPlugin extends AbstractUIPlugin {

    /**
     * The singleton instance.
     */
    private static LCommonPlugin thePlugin;

    /**
     * Creates the plug-in and registers it as the singleton instance.
     */
    public LCommonPlugin() {
        super();
        // The static accessors below depend on this field, which stays null until the framework
        // constructs the activator.
        thePlugin = this;
    }

    public ImageDescriptor getImageDescriptor(PluginImage img)
    {
        return getImageRegistry().getDescriptor(img.getID());
    }
    
    /**
     * Performs the startup of the plug-in.
     */
    public void start(BundleContext context) throws Exception {
        super.start(context);
    }

    /**
     * Shuts down the plug-in and clears the singleton instance.
     */
    public void stop(BundleContext context) throws Exception {
        super.stop(context);

        // After stop, getDefault returns null and getID can no longer be called.
        thePlugin = null;
    }

    /**
     * Returns the reference to the singleton plug-in instance.
     * 
     * @return Returns the plug-in instance.
     */
    public static LCommonPlugin getDefault() {
        return thePlugin;
    }

    /**
     * Returns the id of the plug-in.
     * 
     * @return The symbolic name of the plug-in's bundle.
     */
    public static String getID() {
        // Requires a live instance, because the DebugOptions constants and the image registry are
        // both built from this value.
        return thePlugin.getBundle().getSymbolicName();
    }

    protected void initializeImageRegistry(ImageRegistry registry) {
        super.initializeImageRegistry(registry);

        // Each constant is registered under its ID, so getImageDescriptor(PluginImage) finds every
        // value of the enum. Paths are resolved inside this bundle.
        for (PluginImage img : PluginImage.values()) {
            registry.put(img.getID(), 
                    AbstractUIPlugin.imageDescriptorFromPlugin(
                            LCommonPlugin.getID(), 
                            img.getPath()));
        }
    }

    /**
     * Builds a fresh descriptor on each call instead of going through the registry.
     */
    public static ImageDescriptor getImageDescriptor(String path) {
        return AbstractUIPlugin.imageDescriptorFromPlugin(LCommonPlugin.getID(), path);
    }
}
