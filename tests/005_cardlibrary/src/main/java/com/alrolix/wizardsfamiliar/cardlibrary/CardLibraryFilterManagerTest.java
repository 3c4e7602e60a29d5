/*
 * Checks the card library's filter manager against its built-in defaults, its filters.xml in the
 * plugin state location and its name suggestions. The plugin hands out a single manager, so every
 * test shares it and changes it. The AfterEach restores the defaults and saves them, so
 * filters.xml holds the built-in list for whatever runs next. names reduces a list to its filter
 * names for comparisons that depend on order, and DEFAULT_NAMES is package visible so other tests
 * can reuse it.
 */
package com.alrolix.wizardsfamiliar.cardlibrary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IEdition;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.AbstractSequentialList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The shared filter list: its built-in defaults, filters.xml, and the names it makes up. */
class CardLibraryFilterManagerTest {

    /**
     * The six built-in filters in the manager's order; the tests below index into this order, with
     * 3 for "Graveyard Triggers" and 5 for "Reduce Cost".
     */
    static final List<String> DEFAULT_NAMES =
            List.of("All Cards", "Standard", "Extended", "Graveyard Triggers", "All Opponents", "Reduce Cost");

    private final CardLibraryFilterManager manager = CardLibraryPlugin.getInstance().getFilterManager();

    /**
     * The test writes this file directly to simulate damaged contents.
     */
    private final File file = CardLibraryPlugin.getInstance().getStateLocation().append("filters.xml").toFile();

    static List<String> names(AbstractSequentialList<ISetSpecification> filters) {
        return filters.stream().map(ISetSpecification::getName).toList();
    }

    @AfterEach
    void restoreDefaults() {
        // Saving after the restore overwrites any filters.xml a test left behind, not just the
        // list in memory.
        manager.restoreDefaultFilterList();
        manager.saveFilterList();
    }

    @Test
    void theBuiltInFiltersFollowTheTournamentsWithStandardAsDefault() throws Exception {
        // Restored here as well, so the test does not depend on the state left by whatever ran
        // before it in the same workbench.
        manager.restoreDefaultFilterList();
        assertEquals(DEFAULT_NAMES, names(manager.getFilters()));
        assertEquals("Standard", manager.getDefaultFilter().getName());
        // Collected into a set, so only which editions are included matters and not their order.
        assertEquals(Set.of("Tides of Ash", "Crown of Embers"),
                manager.getDefaultFilter().getEditions().stream().map(IEdition::getName).collect(Collectors.toSet()));
        ISetSpecification graveyard = manager.getFilters().get(3);
        assertEquals("\"put into a graveyard\" -persist", graveyard.getTextSearchText());
        assertEquals(ISetSpecification.FULLTEXTSEARCH_RULE, graveyard.getTextSearchFieldFlags());
        // Index 5 is "Reduce Cost", which carries the Extended tournament type.
        assertEquals("Extended", manager.getFilters().get(5).getTournamentType().getName());
    }

    @Test
    void filtersAndTheDefaultComeBackFromFiltersXml() throws Exception {
        ISetSpecification mine = DataAccessPlugin.getInstance().getObjectFactory().createNewSetSpecification();
        // The dash and umlauts check that characters outside ASCII survive the save and the load.
        mine.setName("Rote Karten – größer");
        mine.includeColour(ICard.Colour.RED);
        AbstractSequentialList<ISetSpecification> filters = manager.getFilters();
        filters.add(mine);
        manager.setFilterList(filters);
        // Replacing the list leaves the default filter as it was.
        assertEquals("Standard", manager.getDefaultFilter().getName(), "a new list keeps the default");
        manager.setDefaultFilter(mine);
        manager.saveFilterList();

        // Restoring the defaults first means the seven filters after the reload can only come from
        // filters.xml: the six built-in ones plus the added filter, which is last, at index 6.
        manager.restoreDefaultFilterList();
        manager.restoreSavedFilters();
        assertEquals(7, manager.getFilters().size());
        ISetSpecification loaded = manager.getFilters().get(6);
        // assertSame requires the loaded default to be the very object in the list, not just an
        // equal copy.
        assertSame(loaded, manager.getDefaultFilter());
        assertEquals("Rote Karten – größer", loaded.getName());
        assertEquals(List.of(ICard.Colour.RED), loaded.getColours());
    }

    @Test
    void anUnreadableFiltersXmlGivesTheBuiltInFilters() throws Exception {
        // Both truncated XML and a filters element with no entries fall back to the six built-in
        // filters.
        Files.writeString(file.toPath(), "<filters><setspec", StandardCharsets.UTF_8);
        manager.restoreSavedFilters();
        assertEquals(DEFAULT_NAMES, names(manager.getFilters()));

        Files.writeString(file.toPath(), "<filters/>", StandardCharsets.UTF_8);
        manager.restoreSavedFilters();
        assertEquals(DEFAULT_NAMES, names(manager.getFilters()));
    }

    @Test
    void suggestedNamesDescribeTheFilterAndAreNumberedWhenTaken() throws Exception {
        ISetSpecification red = DataAccessPlugin.getInstance().getObjectFactory().createNewSetSpecification();
        red.includeColour(ICard.Colour.RED);
        AbstractSequentialList<ISetSpecification> filters = manager.getFilters();
        // "Reduce Cost" starts with the name, so it is numbered
        assertEquals("Red 1", CardLibraryFilterManager.createUniqueFilterName(red, filters));

        // With "Red 2" taken, the suggestion is numbered past it, giving "Red 3" rather than
        // reusing 1.
        ISetSpecification taken = red.makeCopy();
        taken.setName("Red 2");
        filters.add(taken);
        assertEquals("Red 3", CardLibraryFilterManager.createUniqueFilterName(red, filters));
        // A filter with no criteria gets the generic name; it is checked against a freshly fetched
        // list.
        assertEquals("New Filter", CardLibraryFilterManager.createUniqueFilterName(
                DataAccessPlugin.getInstance().getObjectFactory().createNewSetSpecification(), manager.getFilters()));
    }
}
