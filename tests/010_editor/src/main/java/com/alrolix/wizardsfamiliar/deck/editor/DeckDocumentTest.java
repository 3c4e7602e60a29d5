/*
 * Drives deck documents through the application's DocumentManager and the workbench on the UI
 * thread, using files that Decks.write puts in a temporary folder. Work that these calls post to
 * the display runs only when Decks.flush drains the event queue, so the checks come after a flush.
 * After each test, close shuts every editor without saving, so the next test starts on an empty
 * page. The tests cover saving with the workbench save command, rebuilding an editor input from a
 * memento, copying, renaming, the background save job, command-line opening through
 * HandleOpenRequest, and a file the reader rejects.
 */
package com.alrolix.wizardsfamiliar.deck.editor;

import static com.alrolix.wizardsfamiliar.deck.editor.Decks.action;
import static com.alrolix.wizardsfamiliar.deck.editor.Decks.flush;
import static com.alrolix.wizardsfamiliar.deck.editor.Decks.page;
import static com.alrolix.wizardsfamiliar.deck.editor.Decks.select;
import static com.alrolix.wizardsfamiliar.deck.editor.Decks.slot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrolix.lcommon.plugin.documentcentricsupport.DocumentManager;
import com.alrolix.wizardsfamiliar.AppPlugin;
import com.alrolix.wizardsfamiliar.deck.editor.actions.IncrementDecrementAction;
import com.alrolix.wizardsfamiliar.fileopen.HandleOpenRequest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The document jobs on decks: open, save, copy, rename or move, auto-save, restart and the command line. */
class DeckDocumentTest {

    @TempDir
    Path myDir;

    private final DocumentManager myManager = AppPlugin.getInstance().getDocumentManager();

    @AfterEach
    void close() {
        // Passing false closes the editors without saving and without asking.
        page().closeAllEditors(false);
    }

    @Test
    void aChangedDeckIsSavedWithCtrlSAndComesBackAfterARestart() throws Exception {
        File file = Decks.write(myDir, "saved.deck", "<cardslot count=\"2\">Hill Ogre</cardslot>");
        DeckEditor editor = Decks.open(file);
        increment(editor);
        // the deck's background selected: Properties shows its author and description, both editable
        for (String name : new String[] { "Deck.Property.AuthorName", "Deck.Property.Description" }) {
            String label = com.alrolix.wizardsfamiliar.deck.Messages.getString(name);
            Decks.setProperty(editor, editor.getDeckEditPart(), label, "New " + label);
        }
        assertTrue(editor.isDocumentDirty());
        // The save runs through the handler service, as Ctrl+S does. The flush lets the save's
        // display work finish before the dirty flag is checked.
        PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("org.eclipse.ui.file.save", null);
        flush();
        assertFalse(editor.isDocumentDirty());
        String saved = Files.readString(file.toPath());
        assertTrue(saved.contains("<cardslot count=\"3\">Hill Ogre</cardslot>"));
        assertTrue(saved.contains("<author>New Author</author>") && saved.contains("<description>New Description</description>"));

        // The input's persistable state is written to a memento and rebuilt through the factory
        // its id names, as at a workbench restart. The rebuilt input must point at the same file.
        XMLMemento memento = XMLMemento.createWriteRoot("editor");
        IPersistableElement persistable = editor.getEditorInput().getPersistable();
        persistable.saveState(memento);
        IEditorInput restored = (IEditorInput) PlatformUI.getWorkbench().getElementFactory(persistable.getFactoryId())
                .createElement(XMLMemento.createReadRoot(new java.io.StringReader(memento.toString())));
        assertEquals(file, ((DeckInputFile) restored).getFile());
    }

    @Test
    void aCopyOpensBesideTheDeckAMovedDeckLeavesItsOldPlaceAndChangesAreSavedInTheBackground() throws Exception {
        File file = Decks.write(myDir, "first.deck", "<cardslot count=\"2\">Hill Ogre</cardslot>");
        DeckEditor editor = Decks.open(file);
        increment(editor);
        File copy = myDir.resolve("copy.deck").toFile();
        myManager.copyDocument(editor, copy);
        flush();
        assertEquals(Files.readString(file.toPath()), Files.readString(copy.toPath()));
        assertTrue(Files.readString(copy.toPath()).contains("count=\"3\""));
        DeckEditor copied = (DeckEditor) page().getActiveEditor();
        assertEquals(copy, copied.getDocumentEditorInput().getFile());

        File moved = myDir.resolve("moved.deck").toFile();
        // The rename moves the file on disk, and the editor's part name and input both follow it.
        myManager.renameMoveDocument(copied, moved);
        assertFalse(copy.exists());
        assertTrue(moved.exists());
        assertEquals("moved.deck", copied.getPartName());
        assertEquals(moved, copied.getDocumentEditorInput().getFile());
        // Renaming to the file the editor already has keeps the file and leaves that editor
        // active.
        myManager.renameMoveDocument(copied, moved);
        assertTrue(moved.exists());
        assertEquals(copied, page().getActiveEditor());
        flush(); // the rename's save marks the deck clean through the display, before any change

        page().activate(copied);
        increment(copied);
        assertTrue(copied.isDocumentDirty());
        // The job is found by name among all jobs. wakeUp makes it run now instead of after its
        // delay.
        Job autoSave = Arrays.stream(Job.getJobManager().find(null)).filter(j -> j.getName().equals("Background Save Job"))
                .findFirst().orElseThrow();
        autoSave.wakeUp();
        // The loop polls for up to 20000 ms, draining the display every 50 ms, until the
        // background save marks the deck clean.
        long end = System.currentTimeMillis() + 20000;
        while (copied.isDocumentDirty() && System.currentTimeMillis() < end) {
            flush();
            Thread.sleep(50);
        }
        assertTrue(Files.readString(moved.toPath()).contains("count=\"4\""));
        assertFalse(copied.isDocumentDirty());
    }

    @Test
    void decksNamedOnTheCommandLineOpenAndMissingFilesOrFoldersAreReported() throws Exception {
        File good = Decks.write(myDir, "good.deck", "<textslot>Good</textslot>");
        String missing = myDir.resolve("missing.deck").toString();
        // The arguments are a missing file, a folder and a real deck. The result is an ERROR
        // status with two children in argument order, and the good deck still opens.
        IStatus status = HandleOpenRequest.openFiles(new String[] { missing, myDir.toString(), good.getPath() });
        flush();
        assertEquals(IStatus.ERROR, status.getSeverity());
        assertEquals(2, status.getChildren().length);
        assertTrue(status.getChildren()[0].getMessage().contains(missing));
        assertTrue(status.getChildren()[1].getMessage().contains(myDir.toString()));
        assertEquals(good, ((DeckEditor) page().getActiveEditor()).getDocumentEditorInput().getFile());
    }

    @Test
    void aFileThatIsNotADeckIsReportedAndItsEditorCloses() throws Exception {
        File bad = Decks.write(myDir, "bad.deck", "<sideboard/>");
        // In automated mode the error dialog does not block the test. The finally block restores
        // the mode for other tests.
        ErrorDialog.AUTOMATED_MODE = true;
        try {
            myManager.openDocument(page(), bad);
            // The input is taken before the flush, because the rejected editor closes during the
            // flush and none remain afterward.
            DeckInputFile input = (DeckInputFile) page().getActiveEditor().getEditorInput();
            flush();
            assertEquals(IStatus.ERROR, input.getStatus().getSeverity());
            assertEquals(DeckEditorError.ERROR_READ_EXCEPTION, input.getStatus().getCode());
            assertEquals(0, page().getEditorReferences().length);
        } finally {
            ErrorDialog.AUTOMATED_MODE = false;
        }
    }

    private static void increment(DeckEditor editor) {
        // The first slot must be selected before the increment action, which acts on the
        // selection.
        select(editor, slot(editor, 0));
        action(editor, IncrementDecrementAction.INCREMENT_ID).run();
    }
}
