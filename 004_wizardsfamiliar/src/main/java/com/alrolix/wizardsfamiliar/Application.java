/*
 * Runs the workbench on a new display while ALT, CTRL and SHIFT are registered with the global key
 * monitor. The workbench advisor receives the DocumentManager built in AppPlugin.start and the
 * command-line arguments. A restart return code becomes EXIT_RESTART, and any other return becomes
 * EXIT_OK.
 */
package com.alrolix.wizardsfamiliar;

import com.alrolix.lcommon.swtutil.GlobalKeyMonitor;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * This class controls all aspects of the application's execution
 *
 */
public class Application implements IApplication {

    public Object start(IApplicationContext context) throws Exception {
        Display display = PlatformUI.createDisplay();
        try {
            GlobalKeyMonitor keys = GlobalKeyMonitor.getInstance();
            keys.addKeyMonitor(SWT.ALT);
            keys.addKeyMonitor(SWT.CTRL);
            keys.addKeyMonitor(SWT.SHIFT);
            // Blocks until the workbench closes; its return code then selects restart or normal
            // exit.
            int returnCode = PlatformUI.createAndRunWorkbench(display, 
                    new ApplicationWorkbenchAdvisor( AppPlugin.getInstance().getDocumentManager(),
                            (String[])context.getArguments().get(IApplicationContext.APPLICATION_ARGS)));
            if (returnCode == PlatformUI.RETURN_RESTART) {
                return IApplication.EXIT_RESTART;
            }
            return IApplication.EXIT_OK;
        }
        finally {
            // Runs even when the workbench throws, removing the three modifier monitors added
            // above and then disposing the display.
            GlobalKeyMonitor keys = GlobalKeyMonitor.getInstance();
            keys.removeKeyMonitor(SWT.ALT);
            keys.removeKeyMonitor(SWT.CTRL);
            keys.removeKeyMonitor(SWT.SHIFT);
            display.dispose();
        }
    }

    public void stop() {}

}
