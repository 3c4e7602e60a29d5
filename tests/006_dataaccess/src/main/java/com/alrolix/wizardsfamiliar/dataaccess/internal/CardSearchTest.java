/*
 * Runs filters built on ISetSpecification against the seed card database through the object
 * factory and compares the names of the cards found with fixed expected sets, one test per kind of
 * criterion. The helpers create a fresh, empty filter on each call, so criteria set in one helper
 * call never reach another. Tests that keep reusing a spec variable add values to one criterion on
 * purpose, which widens the result, while adding a different criterion narrows it. Names are
 * compared as sets, so order matters only where a test reads list positions.
 */
package com.alrolix.wizardsfamiliar.dataaccess.internal;

import static com.alrolix.wizardsfamiliar.dataaccess.internal.ObjectFactoryTest.names;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.Test;

import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IBasicType;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard.Colour;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification.SortColumn;

/** The cards each criterion of a filter (ISetSpecification) selects from the seed data. */
class CardSearchTest {

    private final IObjectFactory factory = DataAccessPlugin.getInstance().getObjectFactory();

    private ISetSpecification spec() {
        return factory.createNewSetSpecification();
    }

    /**
     * names comes from ObjectFactoryTest and returns a TreeSet, so the comparison with Set.of
     * ignores order, and two cards of the same name would count once.
     */
    private Set<String> find(ISetSpecification spec) throws CoreException {
        return names(factory.retrieveCards(spec));
    }

    private IBasicType type(String name) throws CoreException {
        return factory.getBasicTypeByName(name);
    }

    /**
     * List.of rejects null elements, so every argument must be a real Colour; the list is copied
     * into a Vector because includeColours takes one.
     */
    private Set<String> colours(Colour... colours) throws CoreException {
        ISetSpecification spec = spec();
        spec.includeColours(new java.util.Vector<Colour>(List.of(colours)));
        return find(spec);
    }

    /**
     * fields is passed straight to setTextSearchFieldFlags. allWords chooses between every word
     * having to match and any one word being enough, and matchCase makes the comparison
     * case-sensitive, as the drake/ogre and Goblin assertions below show.
     */
    private Set<String> text(String text, int fields, boolean allWords, boolean matchCase) throws CoreException {
        ISetSpecification spec = spec();
        spec.setTextSearchText(text);
        spec.setTextSearchFieldFlags(fields);
        spec.setTextSearchAllWords(allWords);
        spec.setTextSearchMatchCase(matchCase);
        return find(spec);
    }

    @Test
    void noCriterionSelectsEveryCardInColourThenNameOrder() throws Exception {
        // An empty filter returns every card of the seed data, 28 of them; with the default sort,
        // Glimmer Wisp comes first and Swamp last.
        List<ICard> all = factory.retrieveCards(spec());
        assertEquals(28, all.size());
        assertEquals("Glimmer Wisp", all.get(0).getName());
        assertEquals("Swamp", all.get(all.size() - 1).getName());
    }

    @Test
    void editionsChosenOneByOneOrThroughATournament() throws Exception {
        ISetSpecification spec = spec();
        spec.includeEdition(factory.getEditionByName("Founders"));
        Set<String> founders = Set.of("Forest", "Island", "Mountain", "Plains", "Swamp", "Hill Ogre", "Sky Warden",
                "Brass Golem", "Lightning Jab");
        assertEquals(founders, find(spec));
        // A second edition widens the result to the union of both: the nine Founders cards plus
        // seven more, 16 in all. Tidal Drake is one of the seven, so it has a printing in Amber
        // Reaches.
        spec.includeEdition(factory.getEditionByName("Amber Reaches"));
        Set<String> two = find(spec);
        assertTrue(two.containsAll(founders) && two.contains("Tidal Drake"), two.toString());
        assertEquals(16, two.size());

        spec = spec();
        // A tournament stands in for its valid editions. Brass Golem and Tidal Drake have no
        // printing in Standard's editions, while Forest has one there as well as in Founders.
        spec.includeEditionsFrom(factory.getTournamentByName("Standard"));
        Set<String> standard = find(spec);
        assertTrue(standard.contains("Sunlit Pact") && standard.contains("Forest"));
        assertFalse(standard.contains("Brass Golem") || standard.contains("Tidal Drake"));
        // A colour on top of the tournament narrows the result, since a card must meet every
        // criterion. Of the five red cards overall, Hill Ogre has no printing in Standard's
        // editions and drops out, leaving four.
        spec.includeColour(Colour.RED);
        assertEquals(Set.of("Ember Goblin", "Lightning Jab", "Spark // Chill", "Vorga the Unbroken"), find(spec));
    }

    @Test
    void coloursIncludeGoldCardsOfThatColourByCost() throws Exception {
        // A colour also takes gold cards whose casting cost holds that colour: Spark // Chill and
        // Vorga the Unbroken are gold yet appear under Red, and adding Green brings in the gold
        // Hunter’s Mark as well.
        assertEquals(Set.of("Hill Ogre", "Ember Goblin", "Lightning Jab", "Spark // Chill", "Vorga the Unbroken"),
                colours(Colour.RED));
        assertEquals(Set.of("Hill Ogre", "Ember Goblin", "Lightning Jab", "Grove Elder", "Thornback Beast",
                "Mossy Sentinel", "Spark // Chill", "Vorga the Unbroken", "Hunter’s Mark"), colours(Colour.RED, Colour.GREEN));
        Set<String> gold = Set.of("Dawnwing Herald", "Hunter’s Mark", "Spark // Chill", "Vorga the Unbroken");
        assertEquals(gold, colours(Colour.GOLD));
        // with Gold chosen, only gold cards and those of the other colours, not gold ones by cost
        assertEquals(Set.of("Sky Warden", "Glimmer Wisp", "Sunlit Pact", "Dawnwing Herald", "Hunter’s Mark",
                "Spark // Chill", "Vorga the Unbroken"), colours(Colour.WHITE, Colour.GOLD));
        // NONE stands for cards without a colour: the basic lands, Hillside Ruins, and cards such
        // as Brass Golem, whose colour the factory reports as NONE.
        assertEquals(Set.of("Forest", "Island", "Mountain", "Plains", "Swamp", "Hillside Ruins", "Brass Golem",
                "Iron Signet", "Timeworn Relic"), colours(Colour.NONE));
        // Blue with None is the union of both choices. Dawnwing Herald and Spark // Chill come in
        // as gold cards with blue in their cost.
        assertEquals(Set.of("Mind Drain", "Tidal Drake", "Dawnwing Herald", "Spark // Chill", "Iron Signet", "Forest",
                "Island", "Mountain", "Plains", "Swamp", "Hillside Ruins", "Brass Golem", "Timeworn Relic"),
                colours(Colour.BLUE, Colour.NONE));
    }

    @Test
    void typesAndSubTypes() throws Exception {
        ISetSpecification spec = spec();
        spec.includeType(type("Instant"));
        assertEquals(Set.of("Lightning Jab", "Spark // Chill"), find(spec));
        spec.includeType(type("Sorcery"));
        assertEquals(Set.of("Lightning Jab", "Spark // Chill", "Mind Drain", "Grim Bargain"), find(spec));

        spec = spec();
        spec.includeType(type("Creature"));
        // A sub-type narrows the creatures chosen to Goblins only; each further sub-type of the
        // same type widens the set again, as Zombie adds Bog Crawler.
        spec.includeSubType(type("Creature"), "Goblin");
        assertEquals(Set.of("Ember Goblin", "Shade Jester"), find(spec));
        spec.includeSubType(type("Creature"), "Zombie");
        assertEquals(Set.of("Ember Goblin", "Shade Jester", "Bog Crawler"), find(spec));

        spec = spec();
        spec.includeType(type("Land"));
        // NO_SUB_TYPE selects cards of the chosen type that carry no sub-type word; among the
        // lands, that is Hillside Ruins alone.
        spec.includeSubType(type("Land"), ISetSpecification.NO_SUB_TYPE);
        assertEquals(Set.of("Hillside Ruins"), find(spec));
        // a sub-type without chosen types restricts its own type only
        spec = spec();
        spec.includeSubType(type("Land"), "Forest");
        Set<String> found = find(spec);
        // Hill Ogre is not a land, so the Forest sub-type doesn't touch it. Island and Hillside
        // Ruins are lands without that sub-type and fail.
        assertTrue(found.contains("Forest") && found.contains("Hill Ogre"));
        assertFalse(found.contains("Island") || found.contains("Hillside Ruins"));
    }

    @Test
    void powerAndToughnessRangesApplyToCreaturesOnly() throws Exception {
        ISetSpecification spec = spec();
        spec.includeType(type("Creature"));
        // With Creature chosen, the upper bound keeps creatures of toughness 2 or less. Hill Ogre,
        // printed 3/2, has toughness 2 and stays.
        spec.setUpperToughnessRange(2);
        assertEquals(Set.of("Hill Ogre", "Ember Goblin", "Tidal Drake", "Bog Crawler", "Shade Jester"), find(spec));

        spec = spec();
        // Without a type choice, the lower power bound of 5 filters creatures only. Grove Elder
        // passes, while Hill Ogre (power 3) and Thornback Beast, whose power is null, fail. The
        // land Forest and the instant Lightning Jab pass untouched.
        spec.setLowerPowerRange(5);
        Set<String> found = find(spec);
        assertTrue(found.contains("Grove Elder") && found.contains("Forest") && found.contains("Lightning Jab"));
        assertFalse(found.contains("Hill Ogre") || found.contains("Thornback Beast") || found.contains("Brass Golem"));
    }

    @Test
    void creatureAbilitiesByLookupOrText() throws Exception {
        ISetSpecification spec = spec();
        spec.includeType(type("Creature"));
        // Listing Enchantment Creature beside Creature makes the ability criterion apply to cards
        // of both types.
        spec.includeType(type("Enchantment Creature"));
        spec.includeCreatureAbility(factory.getCreatureAbilityByName("Flying"));
        assertEquals(Set.of("Sky Warden", "Tidal Drake", "Dawnwing Herald", "Glimmer Wisp"), find(spec));

        spec = spec();
        spec.includeType(type("Creature"));
        spec.includeCreatureAbility(factory.getCreatureAbilityByName("Trample"));
        assertEquals(Set.of("Hill Ogre", "Vorga the Unbroken"), find(spec));
        // clearCreatureAbilities empties the list, so Haste replaces Trample instead of joining it
        // as a second choice.
        spec.clearCreatureAbilities();
        spec.includeCreatureAbility(factory.getCreatureAbilityByName("Haste"));
        assertEquals(Set.of("Ember Goblin"), find(spec));
        // no types chosen: the other types stay unrestricted
        spec.clearTypes();
        // Sunlit Pact is not filtered by the ability at all, while Glimmer Wisp, a flier without
        // Haste, is dropped.
        Set<String> found = find(spec);
        assertTrue(found.contains("Ember Goblin") && found.contains("Sunlit Pact"));
        assertFalse(found.contains("Vorga the Unbroken") || found.contains("Glimmer Wisp"));
    }

    @Test
    void mechanicsByTextOrLookupAnyOfThem() throws Exception {
        ISetSpecification spec = spec();
        spec.includeMechanic(factory.getMechanicByName("Cycling"));
        assertEquals(Set.of("Tidal Drake"), find(spec));
        // Several mechanics select the cards that have any one of them, so each added mechanic can
        // only widen the result.
        spec.includeMechanic(factory.getMechanicByName("Flashback"));
        spec.includeMechanic(factory.getMechanicByName("Kicker"));
        assertEquals(Set.of("Tidal Drake", "Mind Drain", "Lightning Jab"), find(spec));
    }

    @Test
    void legendsOnly() throws Exception {
        ISetSpecification spec = spec();
        spec.setShowOnlyLegends(true);
        assertEquals(Set.of("Queen Alva of the Marsh", "Vorga the Unbroken", "Timeworn Relic"), find(spec));
    }

    @Test
    void fullTextWithFieldsPhrasesNegationAndCase() throws Exception {
        // Quoted words form one phrase and a leading minus excludes cards containing a word: the
        // phrase must appear and persist must not.
        assertEquals(Set.of("Bog Crawler"), text("\"put into a graveyard\" -persist", 2, true, false));
        assertEquals(Set.of("Ember Goblin"), text("goblin", 1, true, false));
        assertEquals(Set.of("Ember Goblin", "Shade Jester"), text("goblin", 4, true, false));
        assertEquals(Set.of("Shade Jester"), text("goblin -ember", 5, true, false));
        // The expected set is the full unfiltered result with the one goblin found by field 1
        // taken out; it is copied into a HashSet because the TreeSet from names is then changed.
        Set<String> noGoblin = new java.util.HashSet<String>(find(spec()));
        noGoblin.remove("Ember Goblin");
        assertEquals(noGoblin, text("-goblin", 1, true, false));
        // With allWords false, either word is enough, so drake and ogre each find one card; with
        // allWords true, no card has both, and the result is empty.
        assertEquals(Set.of("Tidal Drake", "Hill Ogre"), text("drake ogre", 1, false, false));
        assertEquals(Set.of(), text("drake ogre", 1, true, false));
        // With matchCase true, only the exact spelling matches: Goblin finds Ember Goblin and
        // goblin finds nothing in field 1.
        assertEquals(Set.of("Ember Goblin"), text("Goblin", 1, true, true));
        assertEquals(Set.of(), text("goblin", 1, true, true));
        assertEquals(Set.of("Grim Bargain", "Sunlit Pact"), text("cost \"less to cast\"", 2, true, false));
        // a typed straight apostrophe finds the typographic one of the data
        assertEquals(Set.of("Hunter’s Mark"), text("hunter's", 1, true, false));
    }

    @Test
    void sortColumnsAndDirections() throws Exception {
        ISetSpecification spec = spec();
        // clearSort drops the default ordering, so only the columns added afterwards decide the
        // order.
        spec.clearSort();
        // false sorts descending and true ascending: highest converted cost first, with the name A
        // to Z as second key, which puts Grove Elder, Timeworn Relic and Vorga the Unbroken at the
        // top.
        spec.addSortBy(SortColumn.CONVERTED_CASTING_COST, false);
        spec.addSortBy(SortColumn.NAME, true);
        List<String> sorted = factory.retrieveCards(spec).stream().map(ICard::getName).toList();
        assertEquals(List.of("Grove Elder", "Timeworn Relic", "Vorga the Unbroken"), sorted.subList(0, 3));
        spec.clearSort();
        // Name descending alone puts Vorga the Unbroken first, as V comes after every other first
        // letter in the seed names.
        spec.addSortBy(SortColumn.NAME, false);
        assertEquals("Vorga the Unbroken", factory.retrieveCards(spec).get(0).getName());
        spec.clearSort();
        spec.addSortBy(SortColumn.TYPE, true);
        spec.addSortBy(SortColumn.NAME, true);
        assertEquals("Iron Signet", factory.retrieveCards(spec).get(0).getName());
    }
}
