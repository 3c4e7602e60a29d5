package com.alrolix.lcommon.swtutil;

import org.eclipse.swt.widgets.Display;

/**
 * Runs code on a display's user-interface thread after a delay.
 */
public class DelayExec {

    /**
     * Runs the runnable on the display's thread once the delay has passed; may be called from any
     * thread. Nothing runs if the display is disposed first.
     */
    public static void asyncExec(final int delayMs, final Display display, final Runnable runnable) {
        if (display == null || display.isDisposed()) {
            return;
        }
        if (display.getThread() == Thread.currentThread()) {
            display.timerExec(delayMs, runnable);
        } else {
            display.asyncExec(new Runnable() {
                public void run() {
                    display.timerExec(delayMs, runnable);
                }
            });
        }
    }
}
