/*
 * Checks how WorkbenchUtility numbers extra copies of the Properties view: it shows one instance,
 * makes two copies from it, and asks for the next secondary ID before and after a copy is hidden.
 * The expected IDs show that a freed number is reused before a new one is handed out. A secondary
 * ID that is not a number makes the lookup throw. After each test, closeViews hides every
 * reference to the view, so the next test starts with none open.
 */
package com.alrolix.lcommon.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** "Copy of this view": each copy opens under the lowest free numeric secondary ID. */
class WorkbenchUtilityTest {

    private static final String VIEW = "org.eclipse.ui.views.PropertySheet";

    @AfterEach
    void closeViews() {
        // Hides every reference getViewReferencesFor returns, so the reference count in the next
        // test starts at zero.
        IWorkbenchPage page = WorkbenchUtility.getActivePage();
        for (IViewReference ref : WorkbenchUtility.getViewReferencesFor(page, VIEW))
            page.hideView(ref);
    }

    @Test
    void copiesOfAViewTakeTheLowestFreeNumber() throws Exception {
        IWorkbenchPage page = WorkbenchUtility.getActivePage();
        IViewPart template = page.showView(VIEW);
        WorkbenchUtility.createNewInstaceOfView(template);
        WorkbenchUtility.createNewInstaceOfView(template);
        // The three references are the template, which has no secondary ID, and the two copies;
        // with copies at "1" and "2" the next free number is "3".
        assertEquals(3, WorkbenchUtility.getViewReferencesFor(page, VIEW).length);
        assertEquals("3", WorkbenchUtility.getNextSecondaryID(page, VIEW));

        // Hiding copy "1" leaves only "2", so the lowest free number drops back to "1" instead of
        // rising to "3".
        page.hideView(page.findViewReference(VIEW, "1"));
        assertEquals("1", WorkbenchUtility.getNextSecondaryID(page, VIEW));
    }

    @Test
    void aNonNumericSecondaryIdIsRejected() throws Exception {
        IWorkbenchPage page = WorkbenchUtility.getActivePage();
        // VIEW_CREATE opens the view without activating it; because "pinned" cannot be parsed as a
        // number, the lookup is expected to throw rather than skip it.
        page.showView(VIEW, "pinned", IWorkbenchPage.VIEW_CREATE);
        assertThrows(NumberFormatException.class, () -> WorkbenchUtility.getNextSecondaryID(page, VIEW));
    }
}
