/*
 * Checks through the shared object factory that this provider's rulings sit beside other
 * providers' rulings, that ruling sources fold into the provider's categories, that lookup needs
 * the exact card name, and that the rulings database only names cards and rule references that
 * exist. The helper keeps those rulings of a card whose provider ID equals RulingsProvider.theID,
 * and the last test also queries the plugin's database with SQL.
 */
package com.garvitor.dangelo.rulings;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;

import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRuling;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;

/** The D'Angelo rulings, read from the rulings database for the cards of the card database. */
class RulingsProviderTest {

    private final IObjectFactory factory = DataAccessPlugin.getInstance().getObjectFactory();

    /**
     * Looks the card up by name, fetches the rulings of every provider and keeps only this
     * provider's.
     */
    private List<ICardRuling> dAngeloRulings(String cardName) throws Exception {
        return factory.getRulingsFor(factory.getCardByName(cardName)).stream()
                .filter(r -> r.getProviderID().equals(RulingsProvider.theID)).toList();
    }

    @Test
    void aCardHasTheRulingsOfBothProviders() throws Exception {
        ICard card = factory.getCardByName("Thornback Beast");
        List<ICardRuling> all = factory.getRulingsFor(card);
        List<ICardRuling> ours = dAngeloRulings("Thornback Beast");
        // Four rulings in all and two from this provider, so the other two come from other
        // providers.
        assertEquals(4, all.size());
        assertEquals(2, ours.size());
        // Of the two, the one with a rule reference is checked field by field; get() fails the
        // test if neither has one.
        ICardRuling referenced = ours.stream().filter(r -> r.getRuleReference() != null).findFirst().get();
        assertEquals("D'Angelo", referenced.getSoruce());
        assertEquals("212.3", referenced.getRuleReference());
        assertEquals(java.sql.Date.valueOf("2006-11-15"), referenced.getDate());
        // Identity check: the helper looked the card up a second time, so this passes only if the
        // ruling points to the same object the first lookup returned.
        assertSame(card, referenced.rulingFor());
        assertTrue(referenced.getRuling().startsWith("The power and toughness are counted again"));
    }

    @Test
    void sourcesMakeTheCategories() throws Exception {
        RulingsProvider provider = (RulingsProvider) factory.getRulingsProviders().stream()
                .filter(p -> p.getID().equals(RulingsProvider.theID)).findFirst().get();
        assertEquals("D'Angelo Rulings", provider.getName());
        assertArrayEquals(new String[] { "D'Angelo", "FAQ", "Judge", "The Duelist", "WotC Rules" }, provider.getCategories());

        // A source seen on several rulings just overwrites its entry, so the map holds one
        // category per distinct source.
        Map<String, String> categoryOfSource = new TreeMap<String, String>();
        for (String card : new String[] { "Thornback Beast", "Spark // Chill", "Hill Ogre" })
            for (ICardRuling ruling : dAngeloRulings(card))
                categoryOfSource.put(ruling.getSoruce(), ruling.getCategory());
        // Some sources keep their own name as category and others fold into a shorter one, e.g.
        // "Head Judge" becomes "Judge".
        assertEquals(Map.of("D'Angelo", "D'Angelo", "D'Angelo FAQ", "FAQ", "WotC Rules", "WotC Rules",
                "The Duelist", "The Duelist", "Head Judge", "Judge"), categoryOfSource);
        // An undated ruling yields a null date, not a default one.
        assertNull(dAngeloRulings("Hill Ogre").get(0).getDate());
    }

    @Test
    void rulingsAreFoundByTheExactName() throws Exception {
        // The name is written with the typographic apostrophe, so only that exact character finds
        // the card's ruling.
        assertEquals(1, dAngeloRulings("Hunter’s Mark").size());
        assertEquals(0, dAngeloRulings("Forest").size());
    }

    /** Each card of the rulings database is a card of the card database; each rule reference is on the rule page. */
    @Test
    void cardsAndRuleReferencesOfTheDatabaseExist() throws Exception {
        String page;
        try (InputStream in = Platform.getBundle("com.garvitor.dangelo.rulings.help").getEntry("html/rule-general.html").openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try (Statement statement = DangeloRulingsPlugin.getInstance().getConnection().createStatement()) {
            ResultSet names = statement.executeQuery("select name from card");
            int cards = 0;
            for (; names.next(); cards++)
                assertNotNull(factory.getCardByName(names.getString(1)), names.getString(1));
            assertEquals(7, cards);
            // Running a second query on the same Statement closes the first ResultSet, which has
            // already been read to the end here.
            ResultSet references = statement.executeQuery("select distinct rule_ref from ruling where rule_ref is not null");
            while (references.next())
                assertTrue(page.contains("id=\"" + references.getString(1) + "\""), references.getString(1));
        }
    }
}
