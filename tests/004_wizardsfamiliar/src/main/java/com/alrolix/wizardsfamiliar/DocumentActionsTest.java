/*
 * Drives the program's document manager on a real deck file and checks the milestone it keeps in
 * the "milestones" folder of the instance location, together with the enabled state of the File
 * menu's document actions. The first part opens a deck and expects one more milestone. It then
 * changes the file on disk and lets abandonChanges put back the content the file had when opened.
 * Closing the editor should remove the milestone again. The second part puts a plain file where
 * the folder was so no milestone can be made, checks that abandonChanges then leaves the file
 * alone, moves the deck, and finally wakes the background save job and requires that nothing is
 * logged.
 */
package com.alrolix.wizardsfamiliar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrolix.lcommon.plugin.documentcentricsupport.IDocumentEditor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A deck opened in the window is under the document manager's care until its editor closes. */
class DocumentActionsTest {

    /**
     * The "Opened" text slot is the marker that is later replaced by "Changed" to tell the file's
     * two states apart.
     */
    private static final String DECK = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<deck infomask=\"7\"><properties/><textslot>Opened</textslot></deck>\n";

    private final IWorkbenchWindow myWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

    /**
     * JUnit makes a fresh directory for each test and deletes it afterwards; the decks are written
     * there.
     */
    @TempDir
    Path myDir;

    @AfterEach
    void closeEditors() {
        // Passing false closes editors without asking to save, so a failed test leaves no editor
        // open for the next one.
        myWindow.getActivePage().closeAllEditors(false);
    }

    @Test
    void anOpenedDeckKeepsAMilestoneToAbandonChangesTo() throws Exception {
        File deck = Files.writeString(myDir.resolve("managed.deck"), DECK).toFile();
        // The milestones folder lives under the instance location; the URL's path is used directly
        // as a file path.
        File milestones = new File(Platform.getInstanceLocation().getURL().getPath(), "milestones");
        // Counting first makes the later checks relative, so milestones that already exist do not
        // matter.
        int before = milestones.list().length;
        IAction abandon = fileAction("abandonChanges");
        assertFalse(abandon.isEnabled());

        IWorkbenchPage page = myWindow.getActivePage();
        AppPlugin.getInstance().getDocumentManager().openDocument(page, deck);
        // Opening one deck must add exactly one entry to the folder.
        assertEquals(before + 1, milestones.list().length);
        assertTrue(abandon.isEnabled() && fileAction("copyDocument").isEnabled()
                && fileAction("renameMoveDocument").isEnabled());

        Files.writeString(deck.toPath(), DECK.replace("Opened", "Changed"));
        abandon.run();
        // Abandoning writes back the exact text the deck had when it was opened, overwriting the
        // "Changed" version.
        assertEquals(DECK, Files.readString(deck.toPath()));

        page.closeAllEditors(false);
        // Closing the editor removes the milestone again and disables the action.
        assertEquals(before, milestones.list().length);
        assertFalse(abandon.isEnabled());

        // a deck opened when no milestone can be made has none to go back to: the action says so
        File kept = new File(milestones.getParentFile(), "milestones.kept");
        // Renaming moves the real folder aside and a plain file takes its name, so no milestone
        // can be created inside it; both steps must succeed.
        assertTrue(milestones.renameTo(kept) && milestones.createNewFile());
        // Automated mode keeps error dialogs from blocking the test while no milestone can be
        // made; it is reset in finally.
        ErrorDialog.AUTOMATED_MODE = true;
        try {
            AppPlugin.getInstance().getDocumentManager().openDocument(page, deck);
            Files.writeString(deck.toPath(), DECK.replace("Opened", "Changed"));
            abandon.run();
            // Without a milestone the action leaves the deck with its changed text.
            assertEquals(DECK.replace("Opened", "Changed"), Files.readString(deck.toPath()));
            // Moving the deck changes the file the manager tracks, which the background save below
            // must still handle.
            AppPlugin.getInstance().getDocumentManager().renameMoveDocument((IDocumentEditor) page.getActiveEditor(),
                    myDir.resolve("moved.deck").toFile());
            page.closeAllEditors(false);
        } finally {
            ErrorDialog.AUTOMATED_MODE = false;
            // The placeholder file is deleted first so that the rename can put the real folder
            // back, whether or not the checks above passed.
            milestones.delete();
            kept.renameTo(milestones);
        }
        // and once it is moved, the background save still walks the managed decks without an error
        List<IStatus> errors = new ArrayList<>();
        ILogListener log = (status, plugin) -> errors.add(status);
        Platform.addLogListener(log);
        // find(null) returns every job; the save job is picked by its display name, and
        // orElseThrow fails the test when it is not there.
        Job save = Arrays.stream(Job.getJobManager().find(null)).filter(j -> j.getName().equals("Background Save Job"))
                .findFirst().orElseThrow();
        // wakeUp makes the sleeping job run now instead of waiting for its next scheduled time.
        save.wakeUp();
        long end = System.currentTimeMillis() + 20000;
        // The loop polls for up to 20 seconds until the job is sleeping again, dispatching UI
        // events so that work the job posts to the display can run; it sleeps 20 ms whenever the
        // event queue is empty.
        while (save.getState() != Job.SLEEPING && System.currentTimeMillis() < end)
            if (!myWindow.getShell().getDisplay().readAndDispatch()) Thread.sleep(20);
        Platform.removeLogListener(log);
        // Any status logged during the wait, from any plugin, fails the test.
        assertEquals(List.of(), errors);
    }

    /**
     * The cast fails if the item at "file/" plus the ID is missing or is not an action item.
     */
    private IAction fileAction(String id) {
        return ((ActionContributionItem) ((WorkbenchWindow) myWindow).getMenuBarManager()
                .findUsingPath("file/" + id)).getAction();
    }
}
