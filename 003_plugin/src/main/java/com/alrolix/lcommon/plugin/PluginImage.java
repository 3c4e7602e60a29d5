/*
 * Lists the plug-in's images, each pairing a registry key with a path inside the bundle;
 * LCommonPlugin registers every constant under its ID when the image registry is first set up.
 */
package com.alrolix.lcommon.plugin;

/**
 * Default enumeration of plugin UI images.
 * 
 */
public enum PluginImage {
    
    COMMAND_OPEN(
                    "command.open", //$NON-NLS-1$
                    "icons/command_open.png"), //$NON-NLS-1$
    COMMAND_OPEN_DISABLED(
                    "command.open.disabled", //$NON-NLS-1$ 
                    "icons/command_open_disabled.png"); //$NON-NLS-1$
        
    private String myID;
    private String myPath;
    
    private PluginImage(String id, String path)
    {
        myID = id;
        myPath = path;
    }
    
    public String getID()
    {
        return myID;
    }
    
    public String getPath()
    {
        return myPath;
    }
}
