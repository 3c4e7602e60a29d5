/*
 * Checks the look-ups of the object factory against the seed data: cards by name and name
 * suggestions, editions, tournament types, basic types and sub-types, mechanics and creature
 * abilities, printings and rulings. Look-ups by an unknown name return null rather than throwing,
 * as the card, edition, tournament and mechanic checks show. Several assertSame checks rely on
 * different look-ups of one entity returning the identical instance. The static names helpers are
 * shared with CardSearchTest to turn results into sorted name sets.
 */
package com.alrolix.wizardsfamiliar.dataaccess.internal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRuling;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRulingsProvider;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.internal.OracleRulingsProvider;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IBasicType;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICardVersion;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICardVersionList;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IEdition;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IMechanic;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ITournamentType;

/** The look-ups of the object factory on the seed data of the card database. */
class ObjectFactoryTest {

    private final IObjectFactory factory = DataAccessPlugin.getInstance().getObjectFactory();

    /**
     * Reads each item's name as an ICard, an IEdition or else an IMechanic, so any other element
     * type fails the cast with ClassCastException. The TreeSet sorts the names and drops
     * duplicates.
     */
    static Set<String> names(Collection<?> items) {
        Set<String> result = new TreeSet<String>();
        for (Object item : items)
            result.add(item instanceof ICard ? ((ICard) item).getName()
                    : item instanceof IEdition ? ((IEdition) item).getName() : ((IMechanic) item).getName());
        return result;
    }

    /**
     * Array form for the factory methods that return arrays, such as a tournament's valid editions
     * and its banned and restricted lists.
     */
    static Set<String> names(Object[] items) {
        return names(Arrays.asList(items));
    }

    @Test
    void cardsAreFoundByExactNameOrIgnoringCase() throws Exception {
        ICard card = factory.getCardByName("Hill Ogre");
        // A worked example of the derived values: casting cost 2R converts to 3, two generic plus
        // one red, with one coloured symbol; power 3 and toughness 2 print as 3/2.
        assertEquals("Red", card.getColour().getDisplayName());
        assertEquals("Creature — Ogre", card.getType());
        assertEquals("Creature", card.getBasicType().getName());
        assertEquals("2R", card.getCastingCost());
        assertEquals(3, card.getConvertedManaCost());
        assertEquals(1, card.getColoursInCastingCost());
        assertEquals(Integer.valueOf(3), card.getPower());
        assertEquals("3/2", card.getPowerToughnessString());
        // getCardByName matches case exactly, while getCardByNameIgnoreCase returns the very same
        // instance for any casing.
        assertNull(factory.getCardByName("hill ogre"));
        assertSame(card, factory.getCardByNameIgnoreCase("hill OGRE"));
        // quoting: a name with a quote finds nothing rather than breaking the SQL
        assertNull(factory.getCardByName("Hunter's Mark"));
        // The stored name has a typographic apostrophe; with it, the card is found, and it is
        // gold.
        assertEquals(ICard.Colour.GOLD, factory.getCardByName("Hunter’s Mark").getColour());
        ICard beast = factory.getCardByName("Thornback Beast");
        // getPower and getToughness return Integer and can be null, as for Thornback Beast, so
        // callers must not unbox them unchecked.
        assertNull(beast.getPower());
        assertNull(beast.getToughness());
        assertTrue(factory.getCardByName("Queen Alva of the Marsh").isLegend());
        assertEquals(ICard.Colour.NONE, factory.getCardByName("Brass Golem").getColour());
    }

    @Test
    void nameSuggestionsComeFromTheSpellCheckerThenLikePasses() throws Exception {
        List<ICard> swamps = factory.suggestCardsForName("swamp", 5);
        // the exact name ignoring case comes first, and the spell checker's same card isn't listed again
        assertSame(factory.getCardByName("Swamp"), swamps.get(0));
        assertEquals(1, Collections.frequency(swamps, swamps.get(0)));
        // the spell checker alone fills one suggestion; the LIKE 'Hill%' pass would have added Hillside Ruins
        assertEquals(List.of("Hill Ogre"), List.copyOf(names(factory.suggestCardsForName("Hill Ogr", 1))));
        // no card starts with Zzz, one ends with Drake
        assertTrue(names(factory.suggestCardsForName("Zzz Drake", 5)).contains("Tidal Drake"));
        // pass by pass: starts with Hill, ..., the first letter S
        assertTrue(names(factory.suggestCardsForName("Hillock Sentry", 20)).containsAll(
                List.of("Hill Ogre", "Hillside Ruins", "Sky Warden", "Swamp", "Spark // Chill")));
    }

    @Test
    void editionsNewestFirstByNameAndThroughPrintings() throws Exception {
        List<IEdition> all = factory.getAllAvailableEditions();
        assertEquals(List.of("Crown of Embers", "Tides of Ash", "Amber Reaches", "Founders"),
                all.stream().map(IEdition::getName).toList());
        IEdition tides = factory.getEditionByName("Tides of Ash");
        // The named look-up returns the same instance the full list holds, not a new object.
        assertSame(all.get(1), tides);
        assertEquals(20, tides.getID());
        assertEquals("TA", tides.getShortName());
        assertEquals(IEdition.Type.ADVANCED, tides.getType());
        assertEquals(IEdition.Type.STARTER, factory.getEditionByName("Founders").getType());
        // getReleaseDate is formatted in the JVM's default time zone, and the check reads the
        // calendar day only.
        assertEquals("2006-02-01", new SimpleDateFormat("yyyy-MM-dd").format(tides.getReleaseDate()));
        assertNull(factory.getEditionByName("No Such Edition"));
    }

    @Test
    void tournamentsHaveTheirEditionsAndBannedAndRestrictedCards() throws Exception {
        assertEquals(Set.of("Standard", "Extended"),
                Set.copyOf(factory.getAllAvailableTournamentTypes().stream().map(ITournamentType::getName).toList()));
        ITournamentType standard = factory.getTournamentByName("Standard");
        assertEquals(60, standard.getMinimumDeckSize());
        assertEquals(15, standard.getSideboardSize());
        assertEquals(4, standard.getMaxCardCopies());
        assertEquals(Set.of("Tides of Ash", "Crown of Embers"), names(standard.getValidEditions()));
        assertEquals(Set.of("Sunlit Pact"), names(standard.getBannedList()));
        // An empty restricted list comes back as an empty array, not null, so callers can take its
        // length directly.
        assertEquals(0, standard.getRestrictedList().length);
        ITournamentType extended = factory.getTournamentByName("Extended");
        // Extended allows three editions, one more than Standard's two.
        assertEquals(3, extended.getValidEditions().length);
        assertEquals(Set.of("Mind Drain"), names(extended.getBannedList()));
        assertEquals(Set.of("Timeworn Relic"), names(extended.getRestrictedList()));
        assertNull(factory.getTournamentByName("Vintage"));
    }

    @Test
    void basicTypesWithTheirSubTypeWords() throws Exception {
        assertEquals(Set.of("Land", "Creature", "Artifact", "Artifact Creature", "Enchantment", "Instant", "Sorcery",
                "Land Creature", "Enchantment Creature"),
                Set.copyOf(factory.getAllAvailableBasicTypes().stream().map(IBasicType::getName).toList()));
        IBasicType creature = factory.getBasicTypeByName("Creature");
        String[] subTypes = factory.getAvailableSubTypes(creature);
        // For Creature, NO_SUB_TYPE is the last entry, after the sub-type words.
        assertEquals(ISetSpecification.NO_SUB_TYPE, subTypes[subTypes.length - 1]);
        assertEquals(Set.of("Angel", "Beast", "Drake", "Druid", "Elf", "Goblin", "Human", "Ogre", "Rogue", "Spirit",
                "Warrior", "Wizard", "Zombie", ISetSpecification.NO_SUB_TYPE), Set.of(subTypes));
        String[] landCreature = { "Dryad", "Forest", ISetSpecification.NO_SUB_TYPE };
        // The Land Creature array is compared in order, so the expected values are sorted first;
        // the array the type returns is therefore in natural String order, with NO_SUB_TYPE placed
        // by that order too.
        Arrays.sort(landCreature);
        assertArrayEquals(landCreature, factory.getBasicTypeByName("Land Creature").getAvailableSubTypes());
        // A type with no sub-type words gives an empty array, and NO_SUB_TYPE is not added to it.
        assertEquals(0, factory.getAvailableSubTypes(factory.getBasicTypeByName("Instant")).length);
    }

    @Test
    void mechanicsAndCreatureAbilitiesSearchTextOrLookUpAColumn() throws Exception {
        assertEquals(Set.of("Cycling", "Flashback", "Kicker"), names(factory.getCardMechanics()));
        assertEquals(Set.of("Flying", "First strike", "Trample", "Haste"), names(factory.getCreatureAbilities()));
        IMechanic flying = factory.getCreatureAbilityByName("Flying");
        // An ability is matched either through a database column (lookup) or by searching the
        // rules text. Flying uses the column flying, and Cycling uses the text cycling.
        assertTrue(flying.usesLookup());
        assertFalse(flying.usesTextSearch());
        assertEquals("flying", flying.getLookupColumnName());
        IMechanic cycling = factory.getMechanicByName("Cycling");
        assertTrue(cycling.usesTextSearch());
        assertFalse(cycling.usesLookup());
        assertEquals("cycling", cycling.getSearchString());
        assertTrue(cycling.shouldSearchLowercase());
        // shouldSearchLowercase is set per mechanic: Cycling is searched lowercased, Kicker is
        // not.
        assertFalse(factory.getMechanicByName("Kicker").shouldSearchLowercase());
        // Creature abilities and mechanics are separate lists, so Flying asked for as a mechanic
        // gives null.
        assertNull(factory.getMechanicByName("Flying"));
    }

    @Test
    void printingsWithEditionRarityArtistAndFlavour() throws Exception {
        ICardVersionList forest = factory.getCardByName("Forest").getVersions();
        assertEquals(3, forest.getAllVersions().length);
        IEdition founders = factory.getEditionByName("Founders");
        // getVersionsFor keeps only the printings of one edition: two of Forest's three, the first
        // with ordinal 101 and the LAND rarity.
        ICardVersion[] inFounders = forest.getVersionsFor(founders);
        assertEquals(2, inFounders.length);
        assertEquals(101, inFounders[0].getOrdinal());
        assertEquals("Ada Lindqvist", inFounders[0].getArtist());
        assertEquals(ICardVersion.Rarity.LAND, inFounders[0].getRarity());
        // Each printing refers to the same IEdition instance the factory returns by name.
        assertSame(founders, inFounders[0].getEdition());
        assertEquals(ICardVersion.Rarity.LAND, factory.getCardByName("Mountain").getVersions().getAllVersions()[1].getRarity());
        // factory.getCardVersions(card) and card.getVersions() both lead to a card's list of
        // printings.
        ICardVersion ogre = factory.getCardVersions(factory.getCardByName("Hill Ogre")).getAllVersions()[0];
        assertEquals(ICardVersion.Rarity.COMMON, ogre.getRarity());
        assertEquals("It climbs the hill for the view and stays for the travellers.", ogre.getFlavourText());
        ICardVersion[] signet = factory.getCardByName("Iron Signet").getVersions().getAllVersions();
        assertEquals(ICardVersion.Rarity.SPECIAL, signet[1].getRarity());
        assertEquals(ICardVersion.Rarity.MYTHIC_RARE,
                factory.getCardByName("Dawnwing Herald").getVersions().getAllVersions()[0].getRarity());
    }

    @Test
    void rulingsOfACardFromAllProviders() throws Exception {
        List<ICardRulingsProvider> providers = factory.getRulingsProviders();
        // The provider list can hold providers besides Oracle, so the rulings below are filtered
        // by provider ID before counting.
        assertTrue(providers.stream().anyMatch(p -> p.getID().equals(OracleRulingsProvider.theID)));
        List<ICardRuling> rulings = factory.getRulingsFor(factory.getCardByName("Thornback Beast"));
        List<ICardRuling> oracle = rulings.stream().filter(r -> r.getProviderID().equals(OracleRulingsProvider.theID)).toList();
        assertEquals(2, oracle.size());
        // getSoruce gives the source label, getCategory the ORACLE_CATEGORY constant, and
        // rulingFor leads back to the card the rulings were asked for.
        assertEquals("Oracle", oracle.get(0).getSoruce());
        assertEquals(OracleRulingsProvider.ORACLE_CATEGORY, oracle.get(0).getCategory());
        assertEquals("Thornback Beast", oracle.get(0).rulingFor().getName());
        assertTrue(oracle.stream().anyMatch(r -> r.getRuling().startsWith("Thornback Beast counts every land")));
        // A card without Oracle rulings yields no entries for that provider rather than null, so
        // the count is zero.
        assertEquals(0, factory.getRulingsFor(factory.getCardByName("Forest")).stream()
                .filter(r -> r.getProviderID().equals(OracleRulingsProvider.theID)).count());
    }
}
