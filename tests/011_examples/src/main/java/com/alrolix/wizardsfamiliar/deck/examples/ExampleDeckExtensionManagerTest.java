/*
 * Reads the example tree from the deckExamples extensions through ExampleDeckExtensionManager and
 * checks it against the shipped contributions and this test fragment's faulty ones. The first test
 * walks categories, their decks and children, and reads a deck's description and URL. The second
 * collects the statuses logged while the tree is built and checks where each faulty entry ends up.
 * Each test builds its own manager and tree.
 */
package com.alrolix.wizardsfamiliar.deck.examples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;

/**
 * The example tree read from the deckExamples extensions: the shipped categories and decks, and the faulty
 * entries this fragment's fragment.xml adds.
 */
class ExampleDeckExtensionManagerTest {

    @Test
    void theShippedCategoriesNestAndHoldTheirDecksWithTheDescriptionsOfTheirFiles() throws Exception {
        IExampleCategoryNode[] roots = new ExampleDeckExtensionManager().getRootCategories();
        // Root order; the last root, Other, is where decks of an unknown category go.
        assertEquals(List.of("Starter Decks", "Artifacts", "Upper Case", "Other"), names(roots));

        IExampleCategoryNode starter = roots[0];
        assertTrue(starter.getDescription().startsWith("Small decks of one colour"));
        assertEquals(List.of("Green Giants", "Red Rush"), names(starter.getChildDecks()));
        IExampleCategoryNode twoColours = starter.getChildCategories()[0];
        assertEquals(List.of("Two Colours"), names(starter.getChildCategories()));
        assertEquals(starter, twoColours.getParent());
        // getChildren lists the subcategories before the decks.
        assertEquals(List.of("Two Colours", "Green Giants", "Red Rush"), names(starter.getChildren()));

        IExampleDeckNode skies = twoColours.getChildDecks()[0];
        assertEquals(List.of("Skies", "Vorga's Warband"), names(twoColours.getChildDecks()));
        assertEquals("White and blue fliers that win in the air, with Mind Drain to keep cards coming.",
                skies.getDescription());
        assertTrue(skies.getURL().getPath().endsWith("/examples/skies.deck"));
        // Opening and closing the stream confirms the URL points at a readable resource.
        skies.getURL().openStream().close();
    }

    @Test
    void faultyEntriesAreLoggedAndLeftOutOrPutUnderOther() {
        List<IStatus> logged = new ArrayList<IStatus>();
        ILogListener listener = (status, plugin) -> logged.add(status);
        // Collects every status logged while the tree is read; the finally removes the listener
        // even if reading throws.
        Platform.addLogListener(listener);
        IExampleCategoryNode[] roots;
        try {
            roots = new ExampleDeckExtensionManager().getRootCategories();
        } finally {
            Platform.removeLogListener(listener);
        }

        // a category under an unknown parent is nowhere; a deck without a file is dropped
        assertFalse(names(roots[0].getChildCategories()[0].getChildCategories()).contains("Lost"));
        // "Not A Deck" stays listed even though its file is no deck.
        assertEquals(List.of("Black Iron", "Not A Deck"), names(roots[1].getChildDecks()));
        // a file that is no deck leaves the description empty; a deck in an unknown category goes under Other
        assertEquals("", roots[1].getChildDecks()[1].getDescription());
        IExampleCategoryNode other = roots[3];
        assertEquals(Messages.getString("ExampleDeckExtensionManager.FolderName.Other"), other.getName());
        assertEquals(List.of("Stray"), names(other.getChildDecks()));

        List<Integer> codes = new ArrayList<Integer>();
        for (IStatus status : logged) {
            // Only statuses from this plugin are counted and checked.
            if (DeckExamplesPlugin.getID().equals(status.getPlugin())) {
                codes.add(status.getCode());
                assertEquals(IStatus.WARNING, status.getSeverity());
                assertFalse(status.getMessage().startsWith("!"), status.getMessage());
            }
        }
        // Sorting makes the check independent of logging order; the list must be exactly these
        // four codes, so a missing, extra or repeated code fails.
        codes.sort(null);
        assertEquals(List.of(101, 102, 103, 104), codes);
        // The 'Lost' message may come from any plugin.
        assertTrue(logged.stream().anyMatch(s -> s.getMessage().contains("'Lost'")));
    }

    private static List<String> names(IExampleNode[] nodes) {
        return Arrays.stream(nodes).map(IExampleNode::getName).toList();
    }
}
