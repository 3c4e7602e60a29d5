/*
 * Saves decks with DeckWriter.saveToFile and reads them back with DeckReader.readFromFile, using
 * files in a JUnit temporary folder. The first test fills every slot kind, the author, the
 * description and the mask with XML-special characters, inner and edge spaces, a curly apostrophe
 * and an empty text. It then checks that each value comes back unchanged and in the same order.
 * The second test writes files by hand to pin down the reader's defaults for missing attributes
 * and its rejection of an element it does not know.
 */
package com.alrolix.wizardsfamiliar.deck.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;
import com.alrolix.wizardsfamiliar.deck.model.Deck;
import com.alrolix.wizardsfamiliar.deck.model.DeckSlot;
import com.alrolix.wizardsfamiliar.deck.model.TempPromptSlot;
import com.alrolix.wizardsfamiliar.deck.model.TextSlot;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXException;

/** The .deck file as DeckWriter writes it and DeckReader reads it back. */
class DeckFileTest {

    @TempDir
    Path myDir;

    @Test
    void everySlotKindAndThePropertiesComeBackAsWritten() throws Exception {
        Deck deck = new Deck(true);
        // The ampersand and angle brackets must be escaped when written and unescaped when read.
        deck.setAuthorName("Ann & <Bob>");
        deck.setDescription("Two lines:\n  red & green");
        deck.setCardInfoDisplayMask(41);
        deck.addChild(-1, new TextSlot("Creatures & \"friends\""));
        // The curly apostrophe in the name must survive the file's encoding, so the name still
        // matches a known card when read back.
        deck.addChild(-1, new CardSlot(DataAccessPlugin.getInstance().getObjectFactory().getCardByName("Hunter’s Mark"), 4));
        // The leading and trailing spaces must be kept, so the reader must not trim card names.
        deck.addChild(-1, new CardSlot("  Not <a> card ", 12));
        deck.addChild(-1, new TextSlot(""));
        deck.addChild(-1, new TempPromptSlot());
        File file = myDir.resolve("all.deck").toFile();
        DeckWriter.saveToFile(deck, file, null);

        Deck back = new Deck(true);
        DeckReader.readFromFile(back, file);
        assertEquals("Ann & <Bob>", back.getAuthorName());
        assertEquals("Two lines:\n  red & green", back.getDescription());
        assertEquals(41, back.getCardInfoDisplayMask());
        List<DeckSlot> slots = back.getChildren();
        // Five slots come back, so the prompt slot is written and read like the others.
        assertEquals(5, slots.size());
        assertEquals("Creatures & \"friends\"", ((TextSlot) slots.get(0)).getText());
        CardSlot card = (CardSlot) slots.get(1);
        assertTrue(card.hasValidCard());
        assertEquals("Hunter’s Mark", card.getCard().getName());
        assertEquals(4, card.getCount());
        CardSlot unknown = (CardSlot) slots.get(2);
        assertFalse(unknown.hasValidCard());
        assertEquals("  Not <a> card ", unknown.getName());
        assertEquals(12, unknown.getCount());
        assertEquals("", ((TextSlot) slots.get(3)).getText());
        assertTrue(slots.get(4) instanceof TempPromptSlot);
    }

    @Test
    void missingAttributesTakeTheirDefaultsAndAnUnknownElementIsRejected() throws Exception {
        File file = Files.writeString(myDir.resolve("hand.deck"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<deck><properties><author></author></properties><cardslot>Forest</cardslot></deck>").toFile();
        Deck deck = new Deck(true);
        deck.setAuthorName("kept");
        DeckReader.readFromFile(deck, file);
        // The file has no infomask attribute, so the mask takes the default of 7.
        assertEquals(7, deck.getCardInfoDisplayMask());
        // An empty author element leaves the author already on the deck unchanged.
        assertEquals("kept", deck.getAuthorName());
        // A cardslot with no count attribute gets a count of 1.
        assertEquals(1, ((CardSlot) deck.getChildAt(0)).getCount());
        assertTrue(((CardSlot) deck.getChildAt(0)).hasValidCard());

        Files.writeString(file.toPath(), "<deck><properties><notes>x</notes></properties><cardslot>Forest</cardslot></deck>");
        SAXException rejected = assertThrows(SAXException.class, () -> DeckReader.readFromFile(new Deck(true), file));
        // The unknown notes element is reported as a SAXException whose message is just the
        // element's name.
        assertEquals("notes", rejected.getMessage());
    }
}
