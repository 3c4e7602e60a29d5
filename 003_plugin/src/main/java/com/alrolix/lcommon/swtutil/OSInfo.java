package com.alrolix.lcommon.swtutil;

import org.eclipse.swt.SWT;

/**
 * Facts about the platform the program runs on.
 */
public class OSInfo {

    /** The window systems SWT runs on. */
    public enum WINSYS {
        GTK, WIN32, COCOA, OTHER
    }

    /**
     * @return The window system SWT draws with.
     */
    public static WINSYS getWindowSystem() {
        String platform = SWT.getPlatform();
        for (WINSYS system : WINSYS.values()) {
            if (system.name().equalsIgnoreCase(platform))
                return system;
        }
        return WINSYS.OTHER;
    }

    private OSInfo() {
    }
}
