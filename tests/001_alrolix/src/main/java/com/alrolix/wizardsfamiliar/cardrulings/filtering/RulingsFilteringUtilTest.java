/*
 * Tests how the hidden rulings categories of each provider turn into one line of preference text
 * and back, and into checked tree nodes and back. Providers come from the data access plugin's
 * object factory, looked up by ID. The hiding helper builds a filter map for a single provider.
 * The tests cover a round trip through the text, lines the parser drops, and how the shown and
 * hidden tree nodes complement each other.
 */
package com.alrolix.wizardsfamiliar.cardrulings.filtering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import org.eclipse.jface.viewers.TreeNode;
import org.junit.jupiter.api.Test;

import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRulingsProvider;

/** The filter of hidden rulings categories: kept as preference text, and turned from and into checked tree nodes. */
class RulingsFilteringUtilTest {

    private static final String DANGELO = "com.garvitor.dangelo.rulings.rulingsProvider";
    private static final String ORACLE = "com.alrolix.wizardsfamiliar.dataaccess.oracleRulingsProvider";

    private final IObjectFactory factory = DataAccessPlugin.getInstance().getObjectFactory();

    private ICardRulingsProvider provider(String id) throws Exception {
        // get() throws NoSuchElementException when no provider has this ID, so a missing provider
        // fails the test at this point.
        return factory.getRulingsProviders().stream().filter(p -> p.getID().equals(id)).findFirst().get();
    }

    /**
     * Gives a fresh map holding one provider, whose category set is a mutable HashSet; Set.of
     * throws if the same category is given twice.
     */
    private TreeMap<ICardRulingsProvider, AbstractSet<String>> hiding(String id, String... categories) throws Exception {
        TreeMap<ICardRulingsProvider, AbstractSet<String>> filter = new TreeMap<ICardRulingsProvider, AbstractSet<String>>();
        filter.put(provider(id), new HashSet<String>(Set.of(categories)));
        return filter;
    }

    @Test
    void aFilterIsKeptAsOneLineOfTextAndReadBack() throws Exception {
        TreeMap<ICardRulingsProvider, AbstractSet<String>> filter = hiding(DANGELO, "D'Angelo", "The Duelist");
        filter.putAll(hiding(ORACLE, "Oracle Rulings"));
        String text = RulingsFilteringUtil.convertMapToString(filter);
        // The category "D'Angelo" contains an apostrophe and the two providers make two entries,
        // yet the saved text must hold no newline, semicolon or apostrophe, so the encoding has to
        // escape these characters.
        assertFalse(text.contains("\n") || text.contains(";") || text.contains("'"));
        assertEquals(filter, RulingsFilteringUtil.convertStringToMap(text));
        // Empty text gives an empty filter, not an error.
        assertTrue(RulingsFilteringUtil.convertStringToMap("").isEmpty());
    }

    @Test
    void linesOfUnknownProvidersOrWithoutCategoriesAreDropped() throws Exception {
        // Four lines, each a provider ID, then ';', then categories: an unknown provider, the
        // Oracle provider with no categories, and two D'Angelo lines, one with ';' between its
        // categories and one with ','. The whole text is URL-encoded before parsing.
        String text = "some.other.provider;X\n" + ORACLE + ";\n" + DANGELO + ";FAQ;Judge\n" + DANGELO + ";FAQ,Judge";
        Map<ICardRulingsProvider, AbstractSet<String>> filter =
                RulingsFilteringUtil.convertStringToMap(URLEncoder.encode(text, StandardCharsets.UTF_8));
        // Only a single D'Angelo entry holding FAQ and Judge survives.
        assertEquals(hiding(DANGELO, "FAQ", "Judge"), filter);
    }

    @Test
    void shownCategoryNodesAreAllButTheHiddenOnes() throws Exception {
        RulingsCategoryTreeChoiceProvider choices = new RulingsCategoryTreeChoiceProvider();
        Vector<TreeNode> nodes = RulingsFilteringUtil.flattenTreeNodes(choices.getElements(factory));
        // The flattened tree has 8 nodes, and an empty filter removes none of them.
        assertEquals(2 + 5 + 1, nodes.size());
        assertEquals(nodes.size(), RulingsFilteringUtil.removeCategoriesFromTreeNodes(nodes, new TreeMap<>()).size());

        TreeMap<ICardRulingsProvider, AbstractSet<String>> hidden = hiding(DANGELO, "FAQ");
        // Hiding only D'Angelo's FAQ leaves 5 of the 8 nodes.
        Collection<TreeNode> shown = RulingsFilteringUtil.removeCategoriesFromTreeNodes(nodes, hidden);
        assertEquals(5, shown.size());
        // the unchecked nodes give the hidden categories back, as the filter dialog and the preference page do
        Collection<TreeNode> unchecked = RulingsFilteringUtil.removeCategoriesFromTreeNodes(nodes,
                RulingsFilteringUtil.createProviderCategoryMapFromTreeNodes(shown.toArray()));
        assertEquals(hidden, RulingsFilteringUtil.createProviderCategoryMapFromTreeNodes(unchecked.toArray()));
    }
}
