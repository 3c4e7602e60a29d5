package com.alrolix.wizardsfamiliar.uitest;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Test application: starts the program's own application (system property uitest.program) and, once
 * its workbench has started, runs the tests on the UI thread (see {@link OsgiJUnitRunner}), closes
 * the workbench and returns the result as the exit code: 0 when all passed.
 */
public class UiTestApplication implements IApplication {

    private volatile int myResult = 3;

    public Object start(IApplicationContext context) throws Exception {
        startWatchdog(Long.getLong("uitest.timeout", 600));
        Thread trigger = new Thread(this::runTestsOnceStarted, "uitest-trigger");
        trigger.setDaemon(true);
        trigger.start();
        IExtension program = Platform.getExtensionRegistry().getExtension("org.eclipse.core.runtime.applications",
                System.getProperty("uitest.program", "com.alrolix.wizardsfamiliar.application"));
        IConfigurationElement run = program.getConfigurationElements()[0].getChildren("run")[0];
        ((IApplication) run.createExecutableExtension("class")).start(context);
        if (myResult == 3)
            System.out.println("UITEST: the program ended before the tests ran\n0 passed, 1 failed");
        System.out.flush();
        return myResult;
    }

    public void stop() {
    }

    private void runTestsOnceStarted() {
        try {
            while (!PlatformUI.isWorkbenchRunning() || PlatformUI.getWorkbench().isStarting())
                Thread.sleep(100);
        } catch (InterruptedException e) {
            return;
        }
        IWorkbench workbench = PlatformUI.getWorkbench();
        Display display = workbench.getDisplay();
        display.asyncExec(() -> {
            try {
                while (display.readAndDispatch()) {
                    // let the start-up's pending work finish first
                }
                myResult = new OsgiJUnitRunner().run();
            } catch (Throwable t) {
                t.printStackTrace(System.out);
                System.out.println("0 passed, 1 failed");
                myResult = 2;
            }
            workbench.close();
        });
    }

    /** A test that waits on a dialog or deadlocks would hang the build: dump the threads and halt. */
    private static void startWatchdog(long seconds) {
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(seconds * 1000);
            } catch (InterruptedException e) {
                return;
            }
            System.out.println("UITEST: TIMEOUT after " + seconds + " s, thread dump follows");
            for (ThreadInfo ti : ManagementFactory.getThreadMXBean().dumpAllThreads(true, true))
                System.out.print(ti);
            System.out.println("0 passed, 1 failed");
            System.out.flush();
            Runtime.getRuntime().halt(124);
        }, "uitest-watchdog");
        t.setDaemon(true);
        t.start();
    }
}
