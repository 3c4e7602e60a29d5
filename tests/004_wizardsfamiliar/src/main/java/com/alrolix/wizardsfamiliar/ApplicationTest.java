/*
 * Checks the workbench window the program opens: its shell title, its active perspective, the
 * items of its menu bar and the visibility of three of its tool bars. Each test reads the window
 * that was active when JUnit built the test instance, so the tests need a running workbench with a
 * window already open, and they change nothing in it. The menu checks compare item IDs in their
 * order through ids, which skips separators and group markers. They also walk every menu and
 * action label through collectLabels.
 */
package com.alrolix.wizardsfamiliar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBar;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.jupiter.api.Test;

/** The window the program's own Application and advisors open. */
class ApplicationTest {

    /**
     * JUnit builds a new instance for each test method, so this is read again for every test and
     * is only usable when the test runs on the UI thread with a window open.
     */
    private final IWorkbenchWindow myWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

    @Test
    void theWindowHasTheProgramsTitleAndTheDesignPerspective() {
        // The expected title comes from the same message bundle key as the program's name, so a
        // change of wording in the bundle does not fail the test.
        assertEquals(Messages.getString("ApplicationWorkbenchWindowAdvisor.ApplicationName"), myWindow.getShell().getText());
        assertEquals(DesignPerspectiveFactory.PERSPECTIVE_ID, myWindow.getActivePage().getPerspective().getId());
    }

    @Test
    void theMenusHoldTheAdvisorsItemsAllLabelled() {
        // The cast to the internal WorkbenchWindow gives access to the menu bar manager, which the
        // public IWorkbenchWindow interface does not offer.
        IMenuManager menuBar = ((WorkbenchWindow) myWindow).getMenuBarManager();
        // ids keeps the manager's item order, so a reordering of the top-level menus fails here
        // even when the same five menus exist.
        assertEquals(List.of("file", "edit", "view", "window", "help"), ids(menuBar));
        assertEquals(List.of("new", "openDocument", "close", "copyDocument", "renameMoveDocument", "save",
                "abandonChanges", "print", "quit"), ids(menuBar.findMenuUsingPath("file")));
        assertEquals(List.of("undo", "redo", "cut", "copy", "paste", "delete", "selectAll"),
                ids(menuBar.findMenuUsingPath("edit")));
        assertEquals(List.of("intro", "helpContents", "helpSearch", "dynamicHelp", "com.alrolix.wizardsfamiliar.cheatSheets",
                "com.alrolix.wizardsfamiliar.actions.newUpdates", "com.alrolix.wizardsfamiliar.actions.addExtensions",
                "com.alrolix.wizardsfamiliar.actions.manageExtensions", "about"), ids(menuBar.findMenuUsingPath("help")));
        // Only membership is checked for the window and view menus, so further entries there do
        // not fail the test.
        assertTrue(ids(menuBar.findMenuUsingPath("window")).contains("navigate"));
        assertTrue(ids(menuBar.findMenuUsingPath("view")).contains("showPerspective"));
        List<String> labels = new ArrayList<String>();
        collectLabels(menuBar, labels);
        // The size check stops an empty walk from passing trivially; each label starting with "!"
        // then fails, and the label itself is the assertion message.
        assertTrue(labels.size() > 30);
        labels.forEach(label -> assertFalse(label.startsWith("!"), label));
    }

    @Test
    void theFileEditAndHelpToolBarsAllShow() {
        EModelService models = myWindow.getService(EModelService.class);
        MWindow model = myWindow.getService(MWindow.class);
        for (String id : List.of("file", "edit", "help")) {
            // findElements searches the window's model for tool bars with this ID; exactly one
            // match is required, and the ID is the assertion message so a failure names the bar.
            List<MToolBar> bars = models.findElements(model, id, MToolBar.class);
            assertEquals(1, bars.size(), id);
            // The model element's widget is a Composite frame around the SWT ToolBar; the first
            // ToolBar child is taken, and orElseThrow fails the test when there is none.
            Composite frame = (Composite) bars.get(0).getWidget();
            ToolBar toolBar = (ToolBar) Arrays.stream(frame.getChildren()).filter(ToolBar.class::isInstance).findFirst()
                    .orElseThrow();
            // More than one item is required, so a bar holding a single item counts as not
            // showing.
            assertTrue(frame.isVisible() && toolBar.getItemCount() > 1, id);
        }
    }

    /** The IDs of the manager's menus and actions, without separators and group markers. */
    private static List<String> ids(IContributionManager manager) {
        // A null item ID would be added as null and would make the list comparisons fail.
        List<String> ids = new ArrayList<String>();
        for (IContributionItem item : manager.getItems()) {
            if (!item.isSeparator() && !item.isGroupMarker())
                ids.add(item.getId());
        }
        return ids;
    }

    /**
     * Walks depth first: a submenu's text is added before the labels of its own items, and items
     * that are neither a MenuManager nor an ActionContributionItem add nothing. For example, a
     * File menu of nine actions adds its own text and then nine action labels.
     */
    private static void collectLabels(IContributionManager menu, List<String> labels) {
        for (IContributionItem item : menu.getItems()) {
            if (item instanceof MenuManager) {
                labels.add(((MenuManager) item).getMenuText());
                collectLabels((MenuManager) item, labels);
            } else if (item instanceof ActionContributionItem) {
                labels.add(((ActionContributionItem) item).getAction().getText());
            }
        }
    }
}
