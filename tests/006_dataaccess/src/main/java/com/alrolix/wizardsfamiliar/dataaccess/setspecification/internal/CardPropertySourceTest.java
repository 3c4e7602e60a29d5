/*
 * Adapts a card to the Eclipse property-sheet interface IPropertySource and checks what the sheet
 * would show: nine descriptors, all in the play category with the name first, and values read from
 * the card. Setting a value leaves the card's value unchanged, and CardPropertySheetSorter orders
 * the categories play, then print, then any other.
 */
package com.alrolix.wizardsfamiliar.dataaccess.setspecification.internal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.eclipse.ui.views.properties.IPropertySource;
import org.junit.jupiter.api.Test;

import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.CardPropertySheetSorter;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;

/** A card shows in the property sheet with its play properties, read-only. */
class CardPropertySourceTest {

    @Test
    void aCardAdaptsToAReadOnlyPropertySource() throws Exception {
        ICard card = DataAccessPlugin.getInstance().getObjectFactory().getCardByName("Vorga the Unbroken");
        // as the property sheet asks for it
        IPropertySource source = Adapters.adapt(card, IPropertySource.class);
        // Adapting the same card twice yields the identical source object.
        assertSame(source, Adapters.adapt(card, IPropertySource.class));
        IPropertyDescriptor[] descriptors = source.getPropertyDescriptors();
        assertEquals(9, descriptors.length);
        assertEquals(CardProperties.NAME, descriptors[0].getId());
        assertTrue(Arrays.stream(descriptors).allMatch(d -> d.getCategory().equals(CardPropertyCategories.PLAY.getName())));
        // The fifth descriptor carries the expert filter flag, which keeps it hidden in the
        // property sheet until advanced properties are shown; the name descriptor has null flags.
        assertArrayEquals(new String[] { IPropertySheetEntry.FILTER_ID_EXPERT }, descriptors[4].getFilterFlags());
        assertNull(descriptors[0].getFilterFlags());
        assertEquals("Vorga the Unbroken", source.getPropertyValue(CardProperties.NAME));
        // Values come back as the sheet shows them: the colour as its display name and numbers as
        // Integer. Vorga the Unbroken has cost 5 with two colours in it.
        assertEquals("Gold", source.getPropertyValue(CardProperties.COLOUR));
        assertEquals(5, source.getPropertyValue(CardProperties.CONVERTED_MANA_COST));
        assertEquals(2, source.getPropertyValue(CardProperties.COLOURS_IN_CASTING_COST));
        assertEquals(4, source.getPropertyValue(CardProperties.POWER));
        assertEquals("Trample, haste", source.getPropertyValue(CardProperties.RULES_TEXT));
        source.setPropertyValue(CardProperties.NAME, "Other");
        assertEquals("Vorga the Unbroken", source.getPropertyValue(CardProperties.NAME));
        ICard forest = DataAccessPlugin.getInstance().getObjectFactory().getCardByName("Forest");
        // A colourless card gives null as its colour value instead of a display name.
        assertNull(Adapters.adapt(forest, IPropertySource.class).getPropertyValue(CardProperties.COLOUR));
        // the play category first, then print, then any other
        CardPropertySheetSorter sorter = new CardPropertySheetSorter();
        assertTrue(sorter.compareCategories("Play", "Print") < 0);
        assertTrue(sorter.compareCategories("Print", "Misc") < 0);
    }
}
