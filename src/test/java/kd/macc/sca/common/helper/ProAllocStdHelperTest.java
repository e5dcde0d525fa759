/*
 * Checks how allocation standards are read into maps keyed by cost center id, or by cost
 * center@subelement for sub-entries, and how one standard is picked from such a map with
 * fallbacks. Bill 1 is saved three times, once per allocation entry. Bills 2 and 3 differ in
 * status and org, and bill 4 sits in the aca table.
 */
package kd.macc.sca.common.helper;

import static kd.macc.sca.common.StoreSeed.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProAllocStdHelperTest {

    /**
     * Field paths into the allocation entry and its product sub-entry.
     */
    private static final String CC = "allocentry.costcenter";
    private static final String DRIVER = "allocentry.costdriver";
    private static final String SUB = "allocentry.productsubentry.subelement";

    @BeforeAll
    static void seed() {
        // Entry 101 carries driver D1, a blank difference driver and unabsorbed driver U1. It also
        // has a sub-entry for subelement 7 with details D7 and F7.
        save("sca_proallocstd", "id", 1L, "org", 1L, "costaccount", 2L, "effectstatus", "1", "billstatus", "C",
                CC, 101L, DRIVER, "D1", "allocentry.diffcalccostdriver", " ", "allocentry.unabsorbcostdriver", "U1",
                "allocentry.productsubentry.element", 70L, SUB, 7L,
                "allocentry.productsubentry.costdriverdetail", "D7",
                "allocentry.productsubentry.diffcalccdriverdetail", "F7");
        // Cost center 0 with D0 and no other drivers.
        save("sca_proallocstd", "id", 1L, "org", 1L, "costaccount", 2L, "effectstatus", "1", "billstatus", "C",
                CC, 0L, DRIVER, "D0");
        // Entry 102 has difference driver E2 and an empty unabsorbed driver.
        save("sca_proallocstd", "id", 1L, "org", 1L, "costaccount", 2L, "effectstatus", "1", "billstatus", "C",
                CC, 102L, DRIVER, "D2", "allocentry.diffcalccostdriver", "E2", "allocentry.unabsorbcostdriver", "");
        // Bill 2 in status A and bill 3 of org 9 are expected to stay out of the map.
        save("sca_proallocstd", "id", 2L, "org", 1L, "costaccount", 2L, "effectstatus", "1", "billstatus", "A",
                CC, 103L, DRIVER, "X");
        save("sca_proallocstd", "id", 3L, "org", 9L, "costaccount", 2L, "effectstatus", "1", "billstatus", "C",
                CC, 104L, DRIVER, "X");
        save("aca_proallocstd", "id", 4L, "org", 1L, "costaccount", 2L, "effectstatus", "1", "billstatus", "C",
                CC, 301L, DRIVER, "A1");
    }

    @Test
    void readsAndPicksAllocationStandards() {
        Map<String, String> expected = new HashMap<>();
        expected.put("101", "D1");
        expected.put("101@7", "D7");
        expected.put("0", "D0");
        expected.put("102", "D2");
        Map<String, String> standards = ProAllocStdHelper.getProAllocStdMap(1L, 2L, "1", "sca");
        assertEquals(expected, standards);

        // Lookups try cost center@subelement first. 101@7 gives D7, 101@8 falls back to 101's D1,
        // and 999 falls back to cost center 0's D0 until 0@8 is added, which then wins. An empty
        // map gives null.
        assertEquals("D7", ProAllocStdHelper.getProAllocStd(standards, 2L, 101L, 7L));
        assertEquals("D1", ProAllocStdHelper.getProAllocStd(standards, 2L, 101L, 8L));
        assertEquals("D0", ProAllocStdHelper.getProAllocStd(standards, 2L, 999L, 8L));
        standards.put("0@8", "Z8");
        assertEquals("Z8", ProAllocStdHelper.getProAllocStd(standards, 2L, 999L, 8L));
        assertEquals(null, ProAllocStdHelper.getProAllocStd(new HashMap<String, String>(), 2L, 101L, 7L));

        // The app selects the table, so aca reads bill 4 alone. An unknown app, cost account 0 or
        // an empty effect status yields nothing.
        Map<String, String> aca = ProAllocStdHelper.getProAllocStdMap(1L, 2L, "1", "aca");
        assertEquals(1, aca.size());
        assertEquals("A1", aca.get("301"));
        assertTrue(ProAllocStdHelper.getProAllocStdMap(1L, 2L, "1", "xyz").isEmpty());
        assertTrue(ProAllocStdHelper.getProAllocStdMap(1L, 0L, "1", "sca").isEmpty());
        assertTrue(ProAllocStdHelper.getProAllocStdMap(1L, 2L, "", "sca").isEmpty());
    }

    @Test
    void differenceAndUnabsorbedStandardsFallBackToTheEntryDriver() {
        // Difference drivers replace the entry driver where set: 101's blank one falls back to D1,
        // the sub-entry uses F7 and 102 uses E2.
        Map<String, String> diff = ProAllocStdHelper.getDiffProAllocStdMap(1L, 2L);
        assertEquals("D1", diff.get("101"));
        assertEquals("F7", diff.get("101@7"));
        assertEquals("D0", diff.get("0"));
        assertEquals("E2", diff.get("102"));
        assertEquals(4, diff.size());

        // 101 uses U1 and 102's empty driver falls back to D2; no cost center@subelement key is
        // expected. Org 5 has no bills, so its map is empty.
        Map<String, String> unabsorbed = ProAllocStdHelper.getUnAbsorbAllocStdMap(1L, 2L);
        Map<String, String> expected = new HashMap<>();
        expected.put("101", "U1");
        expected.put("0", "D0");
        expected.put("102", "D2");
        assertEquals(expected, unabsorbed);
        assertTrue(ProAllocStdHelper.getUnAbsorbAllocStdMap(5L, 2L).isEmpty());
    }
}
