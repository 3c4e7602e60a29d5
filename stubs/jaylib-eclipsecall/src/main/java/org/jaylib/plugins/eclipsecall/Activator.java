// Stand-in (stubs/): for the JayLib eclipsecall plug-in's activator, which the program starts through getDefault().
package org.jaylib.plugins.eclipsecall;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in's activator. Reaching {@link #getDefault()} starts the bundle, which then listens for open
 * requests when a handler is contributed to the extension point {@value #EXTENSION_POINT} (elements
 * <code>handler</code> and <code>preferences</code>, each with a <code>class</code>).
 */
public class Activator extends Plugin {

    /** Extension point the program contributes its handler and settings to. */
    public static final String EXTENSION_POINT = "org.jaylib.plugins.eclipsecall.openRequest"; //$NON-NLS-1$

    /** Port when no settings are contributed. */
    private static final int DEFAULT_PORT = 2363;

    private static Activator thePlugin;

    private OpenRequestListener myListener;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        thePlugin = this;
        IHandleOpenRequest handler = null;
        IEclipseCallPreferences preferences = null;
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
            try {
                if ("handler".equals(element.getName())) { //$NON-NLS-1$
                    handler = (IHandleOpenRequest) element.createExecutableExtension("class"); //$NON-NLS-1$
                } else if ("preferences".equals(element.getName())) { //$NON-NLS-1$
                    preferences = (IEclipseCallPreferences) element.createExecutableExtension("class"); //$NON-NLS-1$
                }
            } catch (CoreException e) {
                getLog().log(e.getStatus());
            }
        }
        if (handler != null) {
            if (preferences == null) {
                preferences = new IEclipseCallPreferences() {
                    public boolean isFocusRequested() {
                        return false;
                    }
                    public void addPreferencesChangeListener(IPreferencesChangeListener listener) {
                    }
                    public int getPortNumber() {
                        return DEFAULT_PORT;
                    }
                };
            }
            try {
                myListener = new OpenRequestListener(handler, preferences);
                myListener.start();
            } catch (IOException e) {
                getLog().warn("Not listening for open requests on port " + preferences.getPortNumber() + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        if (myListener != null) {
            myListener.close();
            myListener = null;
        }
        thePlugin = null;
        super.stop(context);
    }

    /**
     * @return the started plug-in, or null when it is not started.
     */
    public static Activator getDefault() {
        return thePlugin;
    }

    /**
     * @return the port open requests are received on, or -1 when not listening.
     */
    public int getListeningPort() {
        return myListener == null ? -1 : myListener.getLocalPort();
    }
}
