/*
 * Tests how CalcResultHeader owns its entry rows and manufacturing-fee rows. It covers how new
 * rows are numbered and stamped, how the total row and its sums are found, which rows
 * clearSpecialEntry removes, and the table and column names its ORM mapping reports.
 */
package kd.macc.sca.common.costcalc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;

class CalcResultHeaderTest {

    /**
     * Sets the standard amount one above the total so that the two sums checked later differ.
     */
    private static CalcResultEntryRow row(CalcResultHeader header, String calType, String dataType, String diffType,
            String total) {
        CalcResultEntryRow row = header.addNew();
        row.setCalType(calType);
        row.setDataType(dataType);
        row.setDiffType(diffType);
        row.setTotalAmount(new BigDecimal(total));
        row.setStdAmount(new BigDecimal(total).add(BigDecimal.ONE));
        return row;
    }

    @Test
    void buildsRowsAndTotals() {
        RequestContext.get().setUserId("42");
        CalcResultHeader header = new CalcResultHeader();
        header.setId(7L);
        row(header, "1", "A", "1", "3");
        CalcResultEntryRow firstTotal = row(header, "5", "A", "1", "10");
        row(header, "5", "B", "3", "5");
        CalcResultMfgEntryRow mfg = header.addMfgFeeEntry("2");

        assertEquals(42L, header.getCreator());
        // Seq counts from 1 in each list: the third entry row has seq 3, while the first fee row
        // starts again at 1.
        assertEquals(3, header.getEntryRows().get(2).getSeq());
        assertEquals(7L, header.getEntryRows().get(0).getId());
        assertEquals(1, mfg.getSeq());
        assertEquals("2", mfg.getType());
        // The total row is the first calc type "5" row itself, but the sums take every "5" row.
        // Totals give 10 + 5 = 15, and standard amounts give 11 + 6 = 17.
        assertSame(firstTotal, header.getTotalRow());
        assertEquals(new BigDecimal("15"), header.getTotalRowTotalAmt());
        assertEquals(new BigDecimal("17"), header.getTotalRowStdTotalAmt());
    }

    @Test
    void clearSpecialEntryKeepsDiffTypeThree() {
        CalcResultHeader header = new CalcResultHeader();
        row(header, "5", "A", "1", "1");
        row(header, "5", "B", "3", "1");
        row(header, "4", "A", "1", "1");
        row(header, "5", "B", "1", "1");

        // Three rows have calc type "5", and the one with diff type "3" stays. Two rows go, and
        // the kept rows hold their order, leaving the diff type "3" row first.
        List<CalcResultEntryRow> removed = header.clearSpecialEntry("5", null);
        assertEquals(2, removed.size());
        assertEquals(2, header.getEntryRows().size());
        assertEquals("3", header.getEntryRows().get(0).getDiffType());

        // A null calc type matches any calc type, and only the calc type "4" row still has data
        // type "A".
        removed = header.clearSpecialEntry(null, "A");
        assertEquals(1, removed.size());
        assertEquals("4", removed.get(0).getCalType());

        row(header, "5", "A", "1", "1");
        row(header, "5", "C", "1", "1");
        // With both values given, a row must match both. Only the "C" row goes, and the new "A"
        // row stays beside the diff type "3" row.
        removed = header.clearSpecialEntry("5", "C");
        assertEquals("C", removed.get(0).getDataType());
        assertEquals(2, header.getEntryRows().size());
    }

    @Test
    void ormMappingTellsTablesAndColumns() {
        assertEquals("t_sca_calcresult", CalcResultHeader.getDataEntityType().getAlias());
        assertEquals("fid", CalcResultHeader.getDataEntityType().getPropertyAlias("id"));
        assertEquals("t_sca_calcresultentry", CalcResultEntryRow.getDataEntityType().getAlias());
        assertEquals("fentryid", CalcResultEntryRow.getDataEntityType().getPropertyAlias("entryId"));
        assertEquals("fdiff", CalcResultEntryRow.getDataEntityType().getPropertyAlias("diffAmount"));
        assertEquals("T_SCA_UNABSORBENTRY", CalcResultMfgEntryRow.getDataEntityType().getAlias());
        assertEquals("fmfgobjid", CalcResultMfgEntryRow.getDataEntityType().getPropertyAlias("costObjectId"));
    }
}
