package com.alrolix.wizardsfamiliar.fileopen;

import org.jaylib.plugins.eclipsecall.IEclipseCallPreferences;
import org.jaylib.plugins.eclipsecall.IPreferencesChangeListener;

/**
 * Handles requests related to the application's preferences, using JayLib's
 * {@link IEclipseCallPreferences} interface.
 */
public class OpenRequestPreferneces implements IEclipseCallPreferences {

    /**
     * Returns whether the application should get focus when opening a file.
     * <p>
     * Always <i>true</i>.
     */
    public boolean isFocusRequested() {

        // Returning true makes the application take focus on every open request.
        return true;    
        
    }

    /**
     * Preference change listeners are not supported; the listener is ignored.
     */
    public void addPreferencesChangeListener(IPreferencesChangeListener l) {
    }

    private static final String ECLIPSECALL_SOCKET_PROP_NAME = "eclipsecall.socket"; //$NON-NLS-1$
    /**
     * Serves both as the property's default and as the fallback when parsing fails.
     */
    private static final int DEFAULT_PORT_NUM = 2363;
    
    
    /**
     * Returns the socket's port number.
     * <p>
     * The port is read from the system property "eclipsecall.socket"; if it is
     * not set or not a number, the default port is used.
     */
    public int getPortNumber() { 
        
        int result;
        try {
            String port = System.getProperty(ECLIPSECALL_SOCKET_PROP_NAME, 
                                             Integer.toString(DEFAULT_PORT_NUM));
            // An unset property parses the default text to 2363. A value such as "abc" or " 2363"
            // throws, which also gives 2363.
            result = Integer.parseInt(port);
        } catch (NumberFormatException ex) {
            
            // Fall back to the default port if the property isn't a number.
            
            result = DEFAULT_PORT_NUM;
        }
        return result;
    }
}
