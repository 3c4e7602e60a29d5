/*
 * Runs the New Deck wizard as the workbench's New menus create it, with its dialog opened without
 * blocking so the test can type into the page's text fields. The plugin's dialog settings supply
 * the default deck folder; the test points it at a temporary folder and puts the earlier value
 * back afterwards. Checks cover the proposed name, folder and author, the page's error and warning
 * states, and the deck file written and opened on finish.
 */
package com.alrolix.wizardsfamiliar.deck.editor.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrolix.wizardsfamiliar.deck.editor.DeckEditor;
import com.alrolix.wizardsfamiliar.deck.editor.Decks;
import com.alrolix.wizardsfamiliar.deck.editor.EditorPlugin;
import com.alrolix.wizardsfamiliar.deck.editor.Messages;
import com.alrolix.wizardsfamiliar.deck.model.Deck;
import com.alrolix.wizardsfamiliar.deck.model.TempPromptSlot;
import com.alrolix.wizardsfamiliar.deck.model.TextSlot;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** File > New > Deck: the wizard as the New menus open it, filled in through its page. */
class DeckCreationWizardTest {

    private static final String WIZARD_ID = "com.alrolix.wizardsfamiliar.deck.editor.wizards.DeckCreationWizard";

    @TempDir
    Path myDir;

    /**
     * Shared with the plugin, so any value the test puts must be put back.
     */
    private final IDialogSettings mySettings = EditorPlugin.getDefault().getDialogSettings();

    /**
     * Read when the test instance is created, before the test changes it, and restored in close().
     */
    private final String myDeckFolder = mySettings.get("DefaultDeckDirectory");

    @AfterEach
    void close() {
        mySettings.put("DefaultDeckDirectory", myDeckFolder);
        Decks.page().closeAllEditors(false);
    }

    @Test
    void theWizardWritesTheNamedDeckInTheChosenFolderAndOpensIt() throws Exception {
        // The wizard must be among the page's New shortcuts.
        assertTrue(Arrays.asList(Decks.page().getNewWizardShortcuts()).contains(WIZARD_ID));
        mySettings.put("DefaultDeckDirectory", myDir.toString());
        String base = Messages.getString("DeckCreationWizard.DefaultDeckName");
        // With base + "1.deck" already present, the wizard proposes base + "2".
        Files.writeString(myDir.resolve(base + "1.deck"), "");

        DeckCreationWizard wizard = (DeckCreationWizard) PlatformUI.getWorkbench().getNewWizardRegistry()
                .findWizard(WIZARD_ID).createWizard();
        // Not blocking on open lets the test go on while the dialog is up.
        Dialog dialog = new Dialog(wizard);
        dialog.setBlockOnOpen(false);
        dialog.open();
        DeckInformationPage page = (DeckInformationPage) wizard.getPages()[0];
        List<Text> texts = new ArrayList<Text>();
        collect((Composite) page.getControl(), texts);
        // Order of the text fields in the page: name, folder, author at index 2, description at
        // index 3.
        Text name = texts.get(0), folder = texts.get(1), description = texts.get(3);
        assertEquals(base + "2", name.getText());
        assertEquals(myDir.toString(), folder.getText());
        assertEquals(System.getProperty("user.name"), texts.get(2).getText());

        name.setText("");
        assertEquals(Messages.getString("DeckInformationPage.Error.NoName"), page.getErrorMessage());
        // A name that is already taken is allowed, but gives a warning instead of an error.
        name.setText(base + "1");
        assertNull(page.getErrorMessage());
        assertEquals(IMessageProvider.WARNING, page.getMessageType());

        // This folder does not exist yet; finishing must leave the deck file inside it.
        File sub = myDir.resolve("red decks").toFile();
        folder.setText(sub.getPath());
        name.setText("Burn");
        description.setText("Fast & <red>");
        dialog.finish();

        File file = new File(sub, "Burn.deck");
        DeckEditor editor = (DeckEditor) Decks.page().getActiveEditor();
        assertEquals(file, editor.getDocumentEditorInput().getFile());
        Deck deck = editor.getModel();
        assertEquals("Fast & <red>", deck.getDescription());
        // A new deck starts with a text slot holding its name, followed by a prompt slot.
        assertEquals("Burn", ((TextSlot) deck.getChildAt(0)).getText());
        assertTrue(deck.getChildAt(1) instanceof TempPromptSlot);
        // The description is saved with &, < and > escaped.
        assertTrue(Files.readString(file.toPath()).contains("<description>Fast &amp; &lt;red&gt;</description>"));
    }

    /**
     * Collects Text fields in depth-first order; a Text is not searched for children.
     */
    private static void collect(Composite parent, List<Text> texts) {
        for (Control control : parent.getChildren()) {
            if (control instanceof Text)
                texts.add((Text) control);
            else if (control instanceof Composite)
                collect((Composite) control, texts);
        }
    }

    /**
     * Exposes the protected finishPressed so the test can press Finish without a click.
     */
    private static class Dialog extends WizardDialog {

        Dialog(DeckCreationWizard wizard) {
            super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
        }

        void finish() {
            finishPressed();
        }
    }
}
