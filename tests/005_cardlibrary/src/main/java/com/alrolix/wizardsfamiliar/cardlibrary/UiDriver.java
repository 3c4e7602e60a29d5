package com.alrolix.wizardsfamiliar.cardlibrary;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/** Finds and works controls the way a user would, for the in-program tests. */
public final class UiDriver {

    private UiDriver() {
    }

    public static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Control> T find(Control root, Class<T> type, Predicate<T> match) {
        if (type.isInstance(root) && match.test((T) root))
            return (T) root;
        if (root instanceof Composite composite)
            for (Control child : composite.getChildren()) {
                T found = find(child, type, match);
                if (found != null)
                    return found;
            }
        return null;
    }

    public static Button button(Control root, String text) {
        return find(root, Button.class, b -> text.equals(b.getText()));
    }

    /** Presses a push button, or ticks/unticks a check box or radio button. */
    public static void press(Button button, boolean... selection) {
        if (selection.length > 0)
            button.setSelection(selection[0]);
        button.notifyListeners(SWT.Selection, new Event());
    }

    /** The combo box in the group with the given title. */
    public static Combo combo(Control root, String groupTitle) {
        Group group = find(root, Group.class, g -> groupTitle.equals(g.getText()));
        return find(group, Combo.class, c -> true);
    }

    /** Types the text into the combo box as a user would (the change is announced). */
    public static void type(Combo combo, String text) {
        combo.setText(text);
    }

    /**
     * Runs the action on the next shell that opens (a modal dialog the caller is about to open),
     * from inside that dialog's event loop.
     */
    public static void onNextShell(Consumer<Shell> action) {
        Display display = Display.getCurrent();
        Set<Shell> before = new HashSet<>(Arrays.asList(display.getShells()));
        Runnable[] poll = new Runnable[1];
        poll[0] = () -> {
            for (Shell shell : display.getShells())
                if (!before.contains(shell) && shell.isVisible()) {
                    action.accept(shell);
                    return;
                }
            display.timerExec(50, poll[0]);
        };
        display.timerExec(50, poll[0]);
    }

    /** Lets pending events (layouts, asynchronous runs) happen. */
    public static void settle() {
        Display display = Display.getCurrent();
        while (display.readAndDispatch()) {
            // keep dispatching
        }
    }
}
