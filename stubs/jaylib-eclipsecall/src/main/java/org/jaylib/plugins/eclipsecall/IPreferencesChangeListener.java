// Stand-in (stubs/): for JayLib eclipsecall's IPreferencesChangeListener; the program uses it only as a type.
package org.jaylib.plugins.eclipsecall;

/**
 * Listens for changes of the open-request service's settings ({@link IEclipseCallPreferences}).
 */
public interface IPreferencesChangeListener {
}
