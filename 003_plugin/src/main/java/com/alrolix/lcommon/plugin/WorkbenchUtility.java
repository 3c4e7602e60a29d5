package com.alrolix.lcommon.plugin;

import java.util.HashSet;
import java.util.Vector;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Common routines shared between various plug-ins and their UI.
 * 
 */
public class WorkbenchUtility {

    /**
     * The workbench is expected to have an active window; only a missing workbench yields null.
     */
    public static IWorkbenchPage getActivePage() {
        IWorkbench wb = PlatformUI.getWorkbench();

        if (wb != null)
            return wb.getActiveWorkbenchWindow().getActivePage();
        else
            return null;
    }

    /**
     * Returns a list of the view references associated with a specified view
     * identifier on a particular page.
     * 
     * @param activePage
     *            The page that is to be checked. Cannot be <code>null</code>.
     * @param viewID
     *            The view identifier whose references are to be returned.
     *            Cannot be <code>null</code>.
     * @return The array of view references matching the specified identifier.
     */
    public static IViewReference[] getViewReferencesFor(
            IWorkbenchPage activePage, String viewID) {
        if (activePage == null)
            throw new IllegalArgumentException(
                    "The activePage parameter must not be null."); //$NON-NLS-1$
        if (viewID == null)
            throw new IllegalArgumentException(
                    "The view ID to match must not be null."); //$NON-NLS-1$

        // Matching is exact equality on the primary ID, so every instance of the view is returned
        // whatever its secondary ID.
        IViewReference[] viewRefs = activePage.getViewReferences(), results;

        Vector list = new Vector();

        for (int i = 0; i < viewRefs.length; i++) {
            if (viewRefs[i].getId().compareTo(viewID) == 0)
                list.add(viewRefs[i]);

        }

        // The array is presized so toArray fills it. With no matches the result is an empty array,
        // never null.
        results = new IViewReference[list.size()];
        results = (IViewReference[]) list.toArray(results);
        return results;
    }

    /**
     * Creates a new instance of a view based on the specified parameters. The
     * new instance will use the view parts configuration but be displayed as a
     * new view.
     * 
     * @param template
     *            The view that should serve as the template for the newly
     *            created instance.
     * @throws PartInitException
     *             When there is a problem in the back-end initializing the view
     *             correctly.
     */
    public static void createNewInstaceOfView(IViewPart template)
            throws PartInitException {
        IWorkbenchPage activePage;
        String baseID;
        String newID;

        if (template == null)
            throw new IllegalArgumentException(
                    "There must be a valid view template"); //$NON-NLS-1$

        // The copy opens on the active page, which need not be the page holding the template.
        activePage = WorkbenchUtility.getActivePage();
        baseID = template.getSite().getId();
        // A secondary ID not yet in use makes showView create a new instance instead of activating
        // an existing one.
        newID = getNextSecondaryID(activePage, baseID);

        activePage.showView(baseID, newID, IWorkbenchPage.VIEW_ACTIVATE);
    }

    /**
     * Finds the next free secondary identifier for the specified views. This
     * will examine all the existing secondary identifiers and will cycle
     * through integers (starting at one) until one is found that is not in the
     * current set.
     * 
     * @param activePage
     *            The page to examine.
     * @param viewID
     *            The view ID to be used.
     * @return The next free view ID.
     * @throws NumberFormatException
     *             If an existing secondary identifier is not an integer.
     */
    public static String getNextSecondaryID(IWorkbenchPage activePage,
            String viewID) throws NumberFormatException {
        IViewReference[] viewRefs = getViewReferencesFor(activePage, viewID);
        HashSet idSet = new HashSet();
        int id = 1;
        String identifier;

        for (int i = 0; i < viewRefs.length; i++) {
            // The primary instance has no secondary ID and is skipped.
            String viewRefID = viewRefs[i].getSecondaryId();

            if (viewRefID != null)
                idSet.add(new Integer(viewRefID));
        }

        // Picks the lowest unused positive number. For example, existing 1, 2 and 4 give 3, and
        // with none in use the result is 1.
        for (id = 1; id < Integer.MAX_VALUE; id++)
            if (!idSet.contains(new Integer(id)))
                break;

        // Id should now be one not already found in the existing references
        identifier = Integer.toString(id);

        return identifier;
    }

    private WorkbenchUtility() {
    }
}
