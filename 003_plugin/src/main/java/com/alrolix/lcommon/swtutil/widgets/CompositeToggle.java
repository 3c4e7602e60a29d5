package com.alrolix.lcommon.swtutil.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Swaps an area between a main and an alternate composite. The main one is showing at the start;
 * each toggle disposes the showing one, creates the other, sets the toggle button's label to offer
 * the way back and lays the area out again, growing the window when the new composite needs more
 * room. Subclasses create and dispose the two composites.
 */
public abstract class CompositeToggle {

    private final Composite myComposite;

    private Button myToggleButton;

    private boolean myShowingAlternate = false;

    /**
     * @param composite the area holding the two composites; it is laid out after a toggle unless
     *            getLayoutComposite says otherwise
     */
    public CompositeToggle(Composite composite) {
        myComposite = composite;
    }

    public void performToggle() {
        if (myShowingAlternate) {
            disposeAlternateComposite();
            createMainComposite();
        } else {
            disposeMainComposite();
            createAlternateComposite();
        }
        myShowingAlternate = !myShowingAlternate;
        updateButtonLabel();
        Composite layoutComposite = getLayoutComposite();
        if (layoutComposite != null && !layoutComposite.isDisposed()) {
            // A showing window grows when the new composite needs more room than it has; one not
            // yet open is sized by its owner.
            Shell shell = layoutComposite.getShell();
            Point preferred = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
            Point size = shell.getSize();
            if (shell.isVisible() && (preferred.x > size.x || preferred.y > size.y)) {
                shell.setSize(Math.max(preferred.x, size.x), Math.max(preferred.y, size.y));
            }
            layoutComposite.layout(true, true);
        }
    }

    /**
     * A press of the button toggles; its label offers the composite not showing.
     */
    public void setToggleButton(Button button) {
        myToggleButton = button;
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                performToggle();
            }
        });
        updateButtonLabel();
    }

    /**
     * The composite laid out after a toggle: by default the one given to the constructor.
     */
    public Composite getLayoutComposite() {
        return myComposite;
    }

    private void updateButtonLabel() {
        if (myToggleButton == null || myToggleButton.isDisposed()) {
            return;
        }
        myToggleButton.setText(myShowingAlternate ? getButtonLabelShowMainComposite()
                : getButtonLableShowAlternateComposite());
    }

    public abstract void createMainComposite();

    public abstract void createAlternateComposite();

    public abstract void disposeMainComposite();

    public abstract void disposeAlternateComposite();

    public abstract String getButtonLabelShowMainComposite();

    public abstract String getButtonLableShowAlternateComposite();
}
