/*
 * Checks the static Functions helpers on casting-cost strings: the sort key, the converted cost
 * and the colour count. The cases cover null, X, hybrid "(a/b)" symbols, multi-digit generic
 * amounts and split costs joined by "//".
 */
package com.alrolix.wizardsfamiliar.dbloader.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The casting-cost functions that fill the card table's derived columns. */
class FunctionsTest {

    @Test
    void sortKeyOrdersTotalThenColouredThenGenericAndColours() {
        assertEquals("ECAAACAAC", Functions.createCastingCostSort("2WU"));
        assertEquals("AAAAAAAAA", Functions.createCastingCostSort(null));
        // "3G" totals 4 and "GG" totals 2, so the total outweighs the number of coloured symbols
        // in the key.
        assertTrue(Functions.createCastingCostSort("3G").compareTo(Functions.createCastingCostSort("GG")) > 0);
        // X adds nothing to the total but still sorts after the same cost without it
        assertTrue(Functions.createCastingCostSort("XR").compareTo(Functions.createCastingCostSort("R")) > 0);
    }

    @Test
    void convertedCostCountsHybridsAndMultiDigitGeneric() {
        // "10" is read as ten rather than 1 and 0: 10 + 2 = 12.
        assertEquals(12, Functions.calculateConvertedManaCost("10GG").intValue());
        // A coloured hybrid counts as one: 1 + 1 = 2.
        assertEquals(2, Functions.calculateConvertedManaCost("(W/U)R").intValue());
        // A "(2/W)" hybrid counts as 2: 2 + 1 = 3.
        assertEquals(3, Functions.calculateConvertedManaCost("(2/W)R").intValue());
        // 2 + 3 + 1 = 6.
        assertEquals(6, Functions.calculateConvertedManaCost("(2/W)3R").intValue());
        assertEquals(0, Functions.calculateConvertedManaCost("X").intValue());
        assertEquals(0, Functions.calculateConvertedManaCost(null).intValue());
    }

    @Test
    void splitCostsTakeTheCostlierHalf() {
        // The halves cost 1 and 3, and the larger is taken.
        assertEquals(3, Functions.calculateConvertedManaCost("R//1GG").intValue());
        // Each half has one colour, so the result is 1, not the 2 distinct colours across both
        // halves.
        assertEquals(1, Functions.countColoursInCastingCost("R//G").intValue());
        assertEquals(Functions.createCastingCostSort("1GG"), Functions.createCastingCostSort("R//1GG"));
    }

    @Test
    void colourCountIncludesColoursInsideHybrids() {
        // W, U and B give 3; the second W adds nothing.
        assertEquals(3, Functions.countColoursInCastingCost("1W(U/B)W").intValue());
        assertEquals(0, Functions.countColoursInCastingCost("7").intValue());
    }
}
