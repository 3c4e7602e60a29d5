// Stand-in (stubs/): for JayLib eclipsecall's IEclipseCallPreferences, the settings of the open-request service.
package org.jaylib.plugins.eclipsecall;

/**
 * The settings of the service that receives open requests.
 */
public interface IEclipseCallPreferences {

    /**
     * @return whether the program's window is brought to the front on a request.
     */
    boolean isFocusRequested();

    /**
     * @param listener told when the settings change.
     */
    void addPreferencesChangeListener(IPreferencesChangeListener listener);

    /**
     * @return the local port the service listens on.
     */
    int getPortNumber();
}
