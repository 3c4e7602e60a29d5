/*
 * Keeps the one running plugin instance in a static field so that static helpers can reach the
 * bundle, and fills the JFace image registry from every DataAccessUIImage constant. The field is
 * set when the platform constructs the plugin and cleared in stop. So getID and getInstance only
 * give usable results while the bundle is active, and getID dereferences the field without a
 * check. Images are looked up by the enum's ID key through getImageDescriptor.
 */
package com.alrolix.wizardsfamiliar.dataaccess.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class DataAccessUIPlugin extends AbstractUIPlugin {

    private static DataAccessUIPlugin thePlugin;

    /**
     * The constructor
     */
    public DataAccessUIPlugin() {
        super();
        // Static callers such as getID and getInstance find the platform-created instance through
        // this field.
        thePlugin = this;
    }

    public ImageDescriptor getImageDescriptor(DataAccessUIImage theImage) {
        // The base class builds the registry on the first getImageRegistry call and runs
        // initializeImageRegistry then, so every enum key is present before this lookup.
        return getImageRegistry().getDescriptor(theImage.getID());
    }

    public static String getID() {
        return thePlugin.getBundle().getSymbolicName();
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop(BundleContext context) throws Exception {
        // The field is cleared before the base class stops, so static lookups made after shutdown
        // see null instead of a stopped plugin.
        thePlugin = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance
     *
     * @return the shared instance
     */
    public static DataAccessUIPlugin getInstance() {
        return thePlugin;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#initializeImageRegistry(org.eclipse.jface.resource.ImageRegistry)
     */
    @Override
    protected void initializeImageRegistry(ImageRegistry theRegistry) {
        super.initializeImageRegistry(theRegistry);
        
        for (DataAccessUIImage aImage : DataAccessUIImage.values()) {
            // Each path is resolved inside this plugin's own bundle, found by its symbolic name.
            theRegistry.put(aImage.getID(), imageDescriptorFromPlugin(getID(), aImage.getPath()));
        }
    }

}
