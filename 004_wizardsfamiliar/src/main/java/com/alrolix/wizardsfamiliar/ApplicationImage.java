/*
 * Lists the application's icons, each pairing a registry key with a path relative to the plugin
 * bundle. AppPlugin puts every constant into its image registry and later finds descriptors by the
 * key. Each icon here has a matching disabled variant.
 */
package com.alrolix.wizardsfamiliar;

public enum ApplicationImage {
    COMMAND_CLOSE("command.close", "icons/command_close.png"), //$NON-NLS-1$ //$NON-NLS-2$
    COMMAND_CLOSE_DISABLED("command.close.disabled", "icons/command_close_disabled.png"), //$NON-NLS-1$ //$NON-NLS-2$
    COMMAND_CLOSE_ALL("command.close.all", "icons/command_close_all.png"), //$NON-NLS-1$ //$NON-NLS-2$
    COMMAND_CLOSE_ALL_DISABLED("command.close.all.disabled", "icons/command_close_all_disabled.png"), //$NON-NLS-1$ //$NON-NLS-2$
    COMMAND_UPDATE("command.update", "icons/command_update.png"), //$NON-NLS-1$ //$NON-NLS-2$
    COMMAND_UPDATE_DISABLED("command.update.disabled", "icons/command_update_disabled.png"), //$NON-NLS-1$ //$NON-NLS-2$
    COMMAND_SEARCH_EXTENSION("command.search.extension", "icons/command_search_extension.png"), //$NON-NLS-1$ //$NON-NLS-2$
    COMMAND_SEARCH_EXTENSION_DISABLED("command.search.extension.disabled", "icons/command_search_extension_disabled.png"); //$NON-NLS-1$ //$NON-NLS-2$
    
    private String myID;
    private String myPath;
    
    /**
     * Keys must differ between constants, because the registry holds one descriptor per key.
     */
    private ApplicationImage(String key, String path) {
        myID = key;
        myPath = path;
    }
    
    public String getID() {
        return myID;
    }
    
    public String getPath() {
        return myPath;
    }
}
