/*
 * Drives the examples wizard as the New menu creates it. open() shows the dialog without blocking
 * and keeps the dialog, the page and the page's folder field, description field and tree in fields
 * for the tests to use. choose() selects tree items by slash-separated paths and sends the events
 * a click would, so the page updates its description and selection. Finishing copies the chosen
 * example decks into the folder and opens each in the deck editor, or leaves the dialog open with
 * an error. The last test builds pages without a dialog to check how the default folder comes from
 * the dialog settings.
 */
package com.alrolix.wizardsfamiliar.deck.examples.wizard;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrolix.wizardsfamiliar.deck.editor.DeckEditor;
import com.alrolix.wizardsfamiliar.deck.editor.EditorPlugin;
import com.alrolix.wizardsfamiliar.deck.examples.Messages;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;
import com.alrolix.wizardsfamiliar.deck.model.DeckSlot;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The examples wizard as File > New opens it, driven through its page's controls. */
class ExampleWizardTest {

    private static final String WIZARD_ID = "com.alrolix.wizardsfamiliar.deck.examples.wizard.ExampleWizard";

    private final IWorkbenchPage myPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

    @TempDir
    Path myDir;

    /**
     * Set by open(); stays null in tests that never open the dialog.
     */
    private Dialog myDialog;

    private SelectExamplePage myExamplePage;

    private Text myFolder;

    private Tree myTree;

    private Text myDescription;

    @AfterEach
    void close() {
        // getShell is null once the dialog has closed, as after a successful finish.
        if (myDialog != null && myDialog.getShell() != null)
            myDialog.close();
        myPage.closeAllEditors(false);
    }

    @Test
    void theTreeShowsTheCategoriesAndTheDescriptionOfTheChosenNode() throws Exception {
        assertTrue(Arrays.asList(myPage.getNewWizardShortcuts()).contains(WIZARD_ID));
        open();
        // Only the first two roots are compared.
        assertEquals(List.of("Starter Decks", "Artifacts"), texts(myTree.getItems()).subList(0, 2));
        assertEquals(List.of("Two Colours", "Green Giants", "Red Rush"), texts(myTree.getItem(0).getItems()));
        choose("Starter Decks/Red Rush");
        assertEquals("Fast red creatures and burn: attack from the first turn and finish with Lightning Jab.",
                myDescription.getText());
        choose("Starter Decks");
        assertTrue(myDescription.getText().startsWith("Small decks of one colour"));
    }

    @Test
    void finishCopiesTheChosenDecksToTheFolderAndOpensThemInTheDeckEditor() throws Exception {
        open();
        // Two folder levels that do not exist yet.
        File folder = myDir.resolve("new/examples").toFile();
        myFolder.setText(folder.getPath());
        // Two decks from different categories, selected together.
        choose("Starter Decks/Two Colours/Vorga's Warband", "Artifacts/Black Iron");
        assertNull(myExamplePage.getErrorMessage());
        myDialog.finish();
        // A null shell means the dialog closed after finishing.
        assertNull(myDialog.getShell());

        // folder.list() has no defined order, so the names are sorted before comparing.
        assertEquals(List.of("black_iron.deck", "vorgas_warband.deck"), List.of(folder.list()).stream().sorted().toList());
        for (String name : folder.list()) {
            // Each copy must match, byte for byte, the resource of the same name under /examples
            // on the test's class path.
            try (InputStream shipped = getClass().getResourceAsStream("/examples/" + name)) {
                assertArrayEquals(shipped.readAllBytes(), Files.readAllBytes(new File(folder, name).toPath()));
            }
        }
        List<String> opened = new ArrayList<String>();
        for (IEditorReference reference : myPage.getEditorReferences()) {
            // getEditor(true) restores the editor if needed so its model can be read.
            assertEquals(DeckEditor.ID, reference.getId());
            opened.add(reference.getEditorInput().getName());
            // every card of the example is one of the database's
            for (DeckSlot slot : ((DeckEditor) reference.getEditor(true)).getModel().getChildren())
                assertTrue(!(slot instanceof CardSlot) || ((CardSlot) slot).hasValidCard(), slot.toString());
        }
        assertEquals(List.of("black_iron.deck", "vorgas_warband.deck"), opened.stream().sorted().toList());
    }

    @Test
    void finishWithNoDeckChosenOrAFolderThatCannotBeWrittenSaysSoAndStaysOpen() throws Exception {
        open();
        // The page is incomplete before a deck is chosen.
        assertFalse(myExamplePage.isPageComplete());
        myFolder.setText(myDir.toString());
        // A folder alone is not enough: Finish reports that a deck must be selected.
        myDialog.finish();
        assertEquals(Messages.getString("SelectExamplePage.Error.NeedSelectedDeck"), myExamplePage.getErrorMessage());

        choose("Starter Decks/Red Rush");
        File aFile = Files.writeString(myDir.resolve("a file"), "").toFile();
        // The first path lies under a regular file so it cannot be created, and the second is that
        // file itself; both give the folder error.
        for (File folder : new File[] { new File(aFile, "cannot be made"), aFile }) {
            myFolder.setText(folder.getPath());
            myDialog.finish();
            assertEquals(Messages.getString("SelectExamplePage.Error.NeedValidDir"), myExamplePage.getErrorMessage());
        }
        // The dialog is still open and no deck was opened.
        assertNotNull(myDialog.getShell());
        assertEquals(0, myPage.getEditorReferences().length);
    }

    @Test
    void theFolderIsTheLastBrowsedOneElseExampleDecksBesideTheDeckFolder() {
        IDialogSettings settings = EditorPlugin.getDefault().getDialogSettings();
        // Saved before the test changes them and restored in the finally.
        String samples = settings.get("DefaultSamplesDirectory");
        String decks = settings.get("DefaultDeckDirectory");
        try {
            settings.put("DefaultSamplesDirectory", myDir.resolve("browsed").toString());
            assertEquals(myDir.resolve("browsed").toFile(), folderOfANewWizard());

            // With no browsed folder, the default is a folder named by
            // ExampleWizard.DefaultDirName beside the deck folder: for myDir/Decks it is that name
            // under myDir.
            settings.put("DefaultSamplesDirectory", (String) null);
            settings.put("DefaultDeckDirectory", myDir.resolve("Decks").toString());
            File expected = myDir.resolve(Messages.getString("ExampleWizard.DefaultDirName")).toFile();
            assertEquals(expected, folderOfANewWizard());
            // The folder exists once the page has been asked for it.
            assertTrue(expected.isDirectory());
        } finally {
            settings.put("DefaultSamplesDirectory", samples);
            settings.put("DefaultDeckDirectory", decks);
        }
    }

    /**
     * addPages builds the page without a dialog, which is enough to read its folder.
     */
    private File folderOfANewWizard() {
        ExampleWizard wizard = new ExampleWizard();
        wizard.addPages();
        return ((SelectExamplePage) wizard.getPages()[0]).getDeckDir();
    }

    /** Opens the wizard as the New menu does, without waiting for it to close. */
    private void open() throws Exception {
        ExampleWizard wizard = (ExampleWizard) PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(WIZARD_ID)
                .createWizard();
        myDialog = new Dialog(wizard);
        myDialog.setBlockOnOpen(false);
        myDialog.open();
        myExamplePage = (SelectExamplePage) wizard.getPages()[0];
        List<Control> controls = new ArrayList<Control>();
        collect((Composite) myExamplePage.getControl(), controls);
        // Text fields in depth-first order: the folder field first, the description second.
        List<Text> texts = controls.stream().filter(Text.class::isInstance).map(Text.class::cast).toList();
        myFolder = texts.get(0);
        myDescription = texts.get(1);
        // The first tree in the page.
        myTree = (Tree) controls.stream().filter(Tree.class::isInstance).findFirst().orElseThrow();
    }

    /** Selects the items at the paths as a click (and ctrl-clicks) would. */
    private void choose(String... paths) {
        List<TreeItem> items = new ArrayList<TreeItem>();
        for (String path : paths) {
            TreeItem[] level = myTree.getItems();
            TreeItem item = null;
            for (String name : path.split("/")) {
                // orElseThrow fails the test when a name on the path is missing.
                item = Arrays.stream(level).filter(i -> i.getText().equals(name)).findFirst().orElseThrow();
                Event expand = new Event();
                expand.item = item;
                // setExpanded sends no Expand event, so one is sent first to let listeners fill in
                // the children before they are read.
                myTree.notifyListeners(SWT.Expand, expand);
                item.setExpanded(true);
                level = item.getItems();
            }
            items.add(item);
        }
        // setSelection sends no event, so one Selection event follows, carrying the last chosen
        // item.
        myTree.setSelection(items.toArray(new TreeItem[0]));
        Event event = new Event();
        event.item = items.get(items.size() - 1);
        myTree.notifyListeners(SWT.Selection, event);
    }

    private static List<String> texts(TreeItem[] items) {
        return Arrays.stream(items).map(TreeItem::getText).toList();
    }

    /**
     * Adds every control, composites included, in depth-first pre-order.
     */
    private static void collect(Composite parent, List<Control> controls) {
        for (Control control : parent.getChildren()) {
            controls.add(control);
            if (control instanceof Composite)
                collect((Composite) control, controls);
        }
    }

    /**
     * Exposes the protected finishPressed so the tests can press Finish directly.
     */
    private static class Dialog extends WizardDialog {

        Dialog(ExampleWizard wizard) {
            super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
        }

        void finish() {
            finishPressed();
        }
    }
}
