package com.alrolix.wizardsfamiliar.uitest;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/** The page the tests run on while the program declares no application of its own. */
public class EmptyPerspective implements IPerspectiveFactory {
    public void createInitialLayout(IPageLayout layout) {
    }
}
