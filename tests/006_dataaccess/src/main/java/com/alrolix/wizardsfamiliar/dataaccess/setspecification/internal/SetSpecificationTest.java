/*
 * Builds one filter that uses every criterion and checks both ways of reproducing it: copying,
 * through the factory or makeCopy, and saving to an XMLMemento then reading it back. equals
 * compares the whole filter including its name, while equalSetDefinition compares only the
 * criteria that choose cards. The memento round trip writes the XML to a string and parses it
 * again, so the restored filter is built from that text alone.
 */
package com.alrolix.wizardsfamiliar.dataaccess.setspecification.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;
import org.junit.jupiter.api.Test;

import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IBasicType;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard.Colour;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification.SortColumn;

/** Filters are copied, compared, and saved to and restored from a memento as the card library does. */
class SetSpecificationTest {

    private final IObjectFactory factory = DataAccessPlugin.getInstance().getObjectFactory();

    /**
     * Sets each kind of criterion at least once, several of them with two values. It replaces the
     * default sort with power descending, then name ascending.
     */
    private ISetSpecification everyCriterion() throws Exception {
        ISetSpecification spec = factory.createNewSetSpecification();
        spec.setName("Red goblins");
        spec.includeEdition(factory.getEditionByName("Tides of Ash"));
        spec.includeEdition(factory.getEditionByName("Founders"));
        spec.includeColour(Colour.RED);
        spec.includeColour(Colour.NONE);
        IBasicType creature = factory.getBasicTypeByName("Creature");
        spec.includeType(creature);
        spec.includeType(factory.getBasicTypeByName("Instant"));
        spec.includeSubType(creature, "Goblin");
        spec.includeCreatureAbility(factory.getCreatureAbilityByName("Haste"));
        spec.includeMechanic(factory.getMechanicByName("Kicker"));
        spec.setLowerPowerRange(1);
        spec.setUpperToughnessRange(4);
        spec.setShowOnlyLegends(true);
        spec.setTextSearchText("goblin -\"first strike\"");
        spec.setTextSearchFieldFlags(ISetSpecification.FULLTEXTSEARCH_ALL);
        spec.setTextSearchAllWords(false);
        spec.clearSort();
        spec.addSortBy(SortColumn.POWER, false);
        spec.addSortBy(SortColumn.NAME, true);
        return spec;
    }

    private ISetSpecification saveAndRestore(ISetSpecification spec) throws Exception {
        XMLMemento root = XMLMemento.createWriteRoot("filters");
        spec.saveToMemento(root);
        StringWriter xml = new StringWriter();
        root.save(xml);
        IMemento read = XMLMemento.createReadRoot(new StringReader(xml.toString()));
        // The filter is saved as a child element named ISetSpecification.ELEMENT_SETSPECIFICATION
        // under the root, so the reader must pass that child, not the root itself.
        return factory.createNewSetSpecification(read.getChild(ISetSpecification.ELEMENT_SETSPECIFICATION));
    }

    @Test
    void aCopyEqualsItsOriginalUntilEitherChanges() throws Exception {
        ISetSpecification spec = everyCriterion();
        ISetSpecification copy = factory.createNewSetSpecification(spec);
        assertEquals(spec, copy);
        assertEquals(spec.hashCode(), copy.hashCode());
        // Equal filters also return equal card lists from the database.
        assertEquals(factory.retrieveCards(spec), factory.retrieveCards(copy));
        copy.includeSubType(factory.getBasicTypeByName("Creature"), "Ogre");
        assertNotEquals(spec, copy);
        // makeCopy is the second way to copy. A different name alone breaks equals but leaves
        // equalSetDefinition true, which the toughness change then breaks.
        copy = spec.makeCopy();
        copy.setName("Other name");
        assertNotEquals(spec, copy);
        assertTrue(spec.equalSetDefinition(copy));
        copy.setUpperToughnessRange(3);
        assertFalse(spec.equalSetDefinition(copy));
        // all editions chosen one by one equal no edition restriction
        ISetSpecification all = factory.createNewSetSpecification();
        all.includeEditions(factory.getAllAvailableEditions());
        assertTrue(all.equalSetDefinition(factory.createNewSetSpecification()));
    }

    @Test
    void everyCriterionSurvivesAMemento() throws Exception {
        ISetSpecification spec = everyCriterion();
        ISetSpecification restored = saveAndRestore(spec);
        assertEquals(spec, restored);
        assertEquals("goblin -\"first strike\"", restored.getTextSearchText());
        assertEquals(ISetSpecification.FULLTEXTSEARCH_ALL, restored.getTextSearchFieldFlags());
        assertEquals(spec.getSorting(), restored.getSorting());

        ISetSpecification standard = factory.createNewSetSpecification();
        standard.includeEditionsFrom(factory.getTournamentByName("Standard"));
        restored = saveAndRestore(standard);
        // A filter built from a tournament keeps that link through the memento, not just its list
        // of editions, so areEditionsFromTournament and getTournamentType still answer after
        // restoring.
        assertTrue(restored.areEditionsFromTournament());
        assertEquals("Standard", restored.getTournamentType().getName());
        assertEquals(standard, restored);
        // A null memento yields a null filter rather than an empty one. The cast chooses the
        // IMemento overload, since a bare null would be ambiguous with the copying overload that
        // takes an ISetSpecification.
        assertNull(factory.createNewSetSpecification((IMemento) null));
    }
}
