/*
 * Keeps one instance per program that records which keys are held down. addKeyMonitor and
 * removeKeyMonitor keep a count per key. The first add puts filters for key and mouse-down events
 * on the default display, and the last remove takes them off again. The filter updates the set of
 * held keys, which isKeyDown reads.
 */
package com.alrolix.lcommon.swtutil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Tracks whether keys (such as the modifiers SWT.CTRL, SWT.SHIFT and SWT.ALT) are held down,
 * anywhere in the display's windows. A key is tracked while it has more adds than removes.
 */
public class GlobalKeyMonitor {

    private static GlobalKeyMonitor theInstance;

    /**
     * Reference count per key. Adding CTRL twice and removing it once leaves it tracked with a
     * count of 1.
     */
    private final Map<Integer, Integer> myMonitorCounts = new HashMap<Integer, Integer>();

    private final Set<Integer> myKeysDown = new HashSet<Integer>();

    private final Listener myFilter = new Listener() {
        public void handleEvent(Event event) {
            if (event.type == SWT.MouseDown) {
                // A click carries the modifiers held at that moment, even those pressed while
                // another program had the focus.
                for (Integer key : myMonitorCounts.keySet()) {
                    // Each tracked key is set down or up from its bit in the click's stateMask.
                    setKeyDown(key, (event.stateMask & key) != 0);
                }
            } else if (myMonitorCounts.containsKey(event.keyCode)) {
                setKeyDown(event.keyCode, event.type == SWT.KeyDown);
            }
        }
    };

    private Display myDisplay;

    public static synchronized GlobalKeyMonitor getInstance() {
        if (theInstance == null)
            theInstance = new GlobalKeyMonitor();
        return theInstance;
    }

    public synchronized void addKeyMonitor(int key) {
        Integer count = myMonitorCounts.get(key);
        myMonitorCounts.put(key, count == null ? 1 : count + 1);
        // Filters go on only with the first add, while no display is held.
        if (myDisplay == null) {
            myDisplay = Display.getDefault();
            myDisplay.addFilter(SWT.KeyDown, myFilter);
            myDisplay.addFilter(SWT.KeyUp, myFilter);
            myDisplay.addFilter(SWT.MouseDown, myFilter);
        }
    }

    public synchronized void removeKeyMonitor(int key) {
        Integer count = myMonitorCounts.get(key);
        if (count == null)
            return;
        if (count > 1) {
            myMonitorCounts.put(key, count - 1);
            return;
        }
        myMonitorCounts.remove(key);
        // The down state is dropped as well, so a later add does not start with the key already
        // down.
        myKeysDown.remove(key);
        if (myMonitorCounts.isEmpty() && myDisplay != null) {
            // On a disposed display the filters are not removed, but the reference is still
            // cleared.
            if (!myDisplay.isDisposed()) {
                myDisplay.removeFilter(SWT.KeyDown, myFilter);
                myDisplay.removeFilter(SWT.KeyUp, myFilter);
                myDisplay.removeFilter(SWT.MouseDown, myFilter);
            }
            myDisplay = null;
        }
    }

    public synchronized boolean isKeyDown(int key) {
        return myKeysDown.contains(key);
    }

    private synchronized void setKeyDown(int key, boolean down) {
        if (down)
            myKeysDown.add(key);
        else
            myKeysDown.remove(key);
    }
}
