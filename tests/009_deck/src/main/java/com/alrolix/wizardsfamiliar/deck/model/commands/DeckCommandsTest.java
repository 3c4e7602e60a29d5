/*
 * Checks each slot command against one small deck: a title text slot, a card slot holding three of
 * a card, and a prompt slot. JUnit builds a new test instance for each test method, so every test
 * starts from these same three slots. Most steps go through run, which asserts canExecute,
 * executes, and compares the whole child list; the test then calls undo or redo and checks that
 * the earlier list or count comes back. Cards are looked up by name through the data access
 * plugin's object factory, and the assertSame checks require that factory to return the same ICard
 * instance for repeated lookups.
 */
package com.alrolix.wizardsfamiliar.deck.model.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;
import com.alrolix.wizardsfamiliar.deck.model.Deck;
import com.alrolix.wizardsfamiliar.deck.model.DeckSlot;
import com.alrolix.wizardsfamiliar.deck.model.TempPromptSlot;
import com.alrolix.wizardsfamiliar.deck.model.TextSlot;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.junit.jupiter.api.Test;

/** Each command of the deck changes the deck, and undo and redo take it back and forth. */
class DeckCommandsTest {

    private final Deck myDeck = new Deck(true);

    private final TextSlot myTitle = new TextSlot("Title");

    private final CardSlot myOgres = new CardSlot(card("Hill Ogre"), 3);

    private final TempPromptSlot myPrompt = new TempPromptSlot();

    DeckCommandsTest() {
        // Index -1 appends, which gives the order title, ogres, prompt that the later assertions
        // start from.
        myDeck.addChild(-1, myTitle);
        myDeck.addChild(-1, myOgres);
        myDeck.addChild(-1, myPrompt);
    }

    @Test
    void aCreatedSlotTakesThePlaceOfThePrompts() {
        CardSlot forests = new CardSlot(card("Forest"), 10);
        // Inserting at index 1 gives title, forests, ogres: the prompt slot leaves the deck, and
        // undo puts it back at the end.
        Command create = run(new SlotCreateCommand(myDeck, 1, forests), myTitle, forests, myOgres);
        create.undo();
        assertEquals(List.of(myTitle, myOgres, myPrompt), myDeck.getChildren());
        create.redo();
        assertEquals(List.of(myTitle, forests, myOgres), myDeck.getChildren());
        // findSlot must also see the slot after redo, not only after the first execute.
        assertSame(forests, myDeck.findSlot(card("Forest"), "Forest"));
    }

    @Test
    void deleteAndMoveKeepTheOrderUndoable() {
        // Deleting ogres leaves title and prompt, and findSlot then returns null for that card.
        Command delete = run(new SlotDeleteCommand(myDeck, myOgres), myTitle, myPrompt);
        assertEquals(null, myDeck.findSlot(card("Hill Ogre"), "Hill Ogre"));
        delete.undo();
        assertEquals(List.of(myTitle, myOgres, myPrompt), myDeck.getChildren());

        // A null target moves the slot to the end, so title goes from first to last.
        Command toEnd = run(new SlotMoveCommand(myDeck, myTitle, null), myOgres, myPrompt, myTitle);
        toEnd.undo();
        assertEquals(List.of(myTitle, myOgres, myPrompt), myDeck.getChildren());
        // With a target, the moved slot lands before it: moving prompt before title gives prompt,
        // title, ogres.
        run(new SlotMoveCommand(myDeck, myPrompt, myTitle), myPrompt, myTitle, myOgres).undo();
        assertEquals(List.of(myTitle, myOgres, myPrompt), myDeck.getChildren());

        // a second slot of the same card is still found once the first one is gone
        CardSlot moreOgres = new CardSlot(card("Hill Ogre"), 1);
        myDeck.addChild(-1, moreOgres);
        // The slot is removed on the model directly, with no command, so findSlot has to fall back
        // to the remaining slot of the card.
        myDeck.removeChild(myOgres);
        assertSame(moreOgres, myDeck.findSlot(card("Hill Ogre"), "Hill Ogre"));
    }

    @Test
    void countsChangeByTheIncrementAndNeverGoBelowOne() {
        // An increment of 2 takes the count from 3 to 5, and undo restores 3.
        Command more = run(new CardSlotIncrementDecrementCommand(myOgres, 2), myTitle, myOgres, myPrompt);
        assertEquals(5, myOgres.getCount());
        more.undo();
        assertEquals(3, myOgres.getCount());
        // Starting again from 3, a step of -2 gives 1.
        Command less = run(new CardSlotIncrementDecrementCommand(myOgres, -2), myTitle, myOgres, myPrompt);
        assertEquals(1, myOgres.getCount());
        // A further -1 would reach 0, so canExecute refuses it. One is the floor.
        assertFalse(new CardSlotIncrementDecrementCommand(myOgres, -1).canExecute());
        less.undo();
        assertEquals(3, myOgres.getCount());
        // A zero step is rejected when the command is constructed, not in canExecute.
        assertThrows(IllegalArgumentException.class, () -> new CardSlotIncrementDecrementCommand(myOgres, 0));
    }

    @Test
    void renamingAnUnknownCardRenamesItFindsTheCardOrJoinsTheSlotOfThatCard() {
        CardSlot typed = new CardSlot("Hill Ogree", 2);
        myDeck.addChild(1, typed);
        // A slot that already holds a known card cannot be renamed.
        assertFalse(new CardSlotChangeNameCommand(myOgres, "Forest").canExecute());

        // A name that matches no card only changes the slot's name, and the slot order stays the
        // same.
        Command rename = run(new CardSlotChangeNameCommand(typed, "Ogre of the Hills"), myTitle, typed, myOgres, myPrompt);
        assertEquals("Ogre of the Hills", typed.getName());
        rename.undo();
        assertEquals("Hill Ogree", typed.getName());

        // The lowercase name resolves to the card Mind Drain, and the slot becomes findable under
        // that card.
        Command found = run(new CardSlotChangeNameCommand(typed, "mind drain"), myTitle, typed, myOgres, myPrompt);
        assertSame(card("Mind Drain"), typed.getCard());
        assertSame(typed, myDeck.findSlot(card("Mind Drain"), "Mind Drain"));
        found.undo();
        assertFalse(typed.hasValidCard());
        assertEquals("Hill Ogree", typed.getName());

        // The name matches the card of an existing slot, so the typed slot is removed and its 2
        // are added to the ogres' 3, giving 5. Undo restores both the slot at index 1 and the
        // count of 3.
        Command join = run(new CardSlotChangeNameCommand(typed, "hill ogre"), myTitle, myOgres, myPrompt);
        assertEquals(5, myOgres.getCount());
        join.undo();
        assertEquals(List.of(myTitle, typed, myOgres, myPrompt), myDeck.getChildren());
        assertEquals(3, myOgres.getCount());
    }

    @Test
    void textAndCardInfoChangesAreUndone() {
        Command text = run(new TextSlotChangeLabelCommand(myTitle, "Burn"), myTitle, myOgres, myPrompt);
        assertEquals("Burn", myTitle.getText());
        text.undo();
        assertEquals("Title", myTitle.getText());

        // The mask is 5 (bits 1 and 4). Toggling 2 sets a bit, giving 7. Toggling 4 then clears a
        // bit, giving 3.
        myDeck.setCardInfoDisplayMask(5);
        Command on = new ToggleCardInfoViewCommand(myDeck, 2);
        on.execute();
        assertEquals(7, myDeck.getCardInfoDisplayMask());
        Command off = new ToggleCardInfoViewCommand(myDeck, 4);
        off.execute();
        assertEquals(3, myDeck.getCardInfoDisplayMask());
        // A command that sets a bit must carry a different, non-empty label from one that clears a
        // bit.
        assertTrue(off.getLabel().length() > 0 && !off.getLabel().equals(on.getLabel()));
        // The undos run in reverse order to bring the mask back to 5.
        off.undo();
        on.undo();
        assertEquals(5, myDeck.getCardInfoDisplayMask());
        // A mask value of 64 is rejected at construction.
        assertThrows(IllegalArgumentException.class, () -> new ToggleCardInfoViewCommand(myDeck, 64));
    }

    /** Executes the command and checks the deck's slots after it. */
    private Command run(Command command, DeckSlot... expected) {
        assertTrue(command.canExecute());
        command.execute();
        assertEquals(List.of(expected), myDeck.getChildren());
        // Returning the command lets the caller undo or redo it after the check.
        return command;
    }

    private static ICard card(String name) {
        try {
            return DataAccessPlugin.getInstance().getObjectFactory().getCardByName(name);
        } catch (Exception e) {
            // Checked lookup failures are wrapped so that card can be called in field initializers
            // and assertions without a throws clause.
            throw new IllegalStateException(e);
        }
    }
}
