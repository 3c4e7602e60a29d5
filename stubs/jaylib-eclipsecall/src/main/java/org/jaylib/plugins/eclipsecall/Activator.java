// Stand-in (stubs/): for the JayLib eclipsecall plug-in's activator, which the program starts through getDefault().
package org.jaylib.plugins.eclipsecall;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in's activator. Reaching {@link #getDefault()} starts the bundle.
 */
public class Activator extends Plugin {

    private static Activator thePlugin;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        thePlugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        thePlugin = null;
        super.stop(context);
    }

    /**
     * @return the started plug-in, or null when it is not started.
     */
    public static Activator getDefault() {
        return thePlugin;
    }
}
