/*
 * Checks the deck-building cheat sheet registered through the cheat-sheet content extension point.
 * The sheet's XML is read from the editor plugin's bundle, and each action element's class is
 * loaded from that bundle and run with its numbered parameters. The open deck must end up holding
 * the cards of every step in order. Before any deck is open, the same action must report failure
 * through a property change.
 */
package com.alrolix.wizardsfamiliar.deck.editor.actions.cheatsheets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alrolix.wizardsfamiliar.deck.editor.DeckEditor;
import com.alrolix.wizardsfamiliar.deck.editor.Decks;
import com.alrolix.wizardsfamiliar.deck.editor.EditorPlugin;
import com.alrolix.wizardsfamiliar.deck.model.DeckSlot;

import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The cheat sheet shipped for the deck: its steps add their cards to the open deck. */
class AddCardsToDeckTest {

    @TempDir
    Path myDir;

    @AfterEach
    void close() {
        Decks.page().closeAllEditors(false);
    }

    @Test
    void theCheatSheetsStepsPasteTheirCardsIntoTheOpenDeck() throws Exception {
        // Fails with NoSuchElementException when no cheat sheet with that id is registered.
        IConfigurationElement sheet = Arrays.stream(Platform.getExtensionRegistry()
                .getConfigurationElementsFor("org.eclipse.ui.cheatsheets.cheatSheetContent"))
                .filter(e -> "com.alrolix.wizardsfamiliar.deck.editor.cheatsheets.buildDeck".equals(e.getAttribute("id")))
                .findFirst().orElseThrow();
        NodeList actions;
        try (InputStream content = EditorPlugin.getDefault().getBundle().getEntry(sheet.getAttribute("contentFile")).openStream()) {
            // All action elements of the sheet, in document order.
            actions = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(content).getElementsByTagName("action");
        }
        List<Boolean> results = new ArrayList<Boolean>();
        AddCardsToDeck withNoDeck = new AddCardsToDeck();
        // run reports its outcome as the new value of a property change; here it must be a single
        // false because no deck editor is open yet.
        withNoDeck.addPropertyChangeListener(e -> results.add((Boolean) e.getNewValue()));
        withNoDeck.run(new String[] { "1 Forest" }, null);
        assertEquals(List.of(false), results);

        DeckEditor editor = Decks.open(Decks.write(myDir, "sheet.deck", "<textslot>My deck</textslot><promptslot/>"));
        for (int i = 0; i < actions.getLength(); i++) {
            Element action = (Element) actions.item(i);
            assertEquals(EditorPlugin.getID(), action.getAttribute("pluginId"));
            // Loaded through the bundle so the class name resolves against the editor plugin's
            // classes, then built with its no-argument constructor.
            IAction step = (IAction) EditorPlugin.getDefault().getBundle().loadClass(action.getAttribute("class"))
                    .getConstructor().newInstance();
            List<String> params = new ArrayList<String>();
            // Parameters are param1, param2 and so on; the first missing number ends the list.
            for (int p = 1; action.hasAttribute("param" + p); p++)
                params.add(action.getAttribute("param" + p));
            ((AddCardsToDeck) step).run(params.toArray(new String[0]), null);
        }
        // The cards of the steps follow the text slot, and the prompt slot no longer appears.
        assertEquals(List.of("My deck", "4 Plains", "4 Island", "4 Swamp", "4 Mountain", "4 Forest"),
                editor.getModel().getChildren().stream().map(DeckSlot::getShortDisplayText).map(String::trim).toList());
    }
}
