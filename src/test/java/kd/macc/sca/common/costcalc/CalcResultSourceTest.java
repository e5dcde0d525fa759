/*
 * Tests the source trace that rows keep. Each value becomes a line "target +=
 * bill.entry.field,value" ending in CRLF. Lines can be copied to another row under a new target,
 * or cleared one target at a time or all at once. Text is cut at 2000 characters. The tests also
 * check key-column sums and null-tolerant amounts.
 */
package kd.macc.sca.common.costcalc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CalcResultSourceTest {

    @Test
    void entryRowTracesSources() {
        CalcResultEntryRow row = new CalcResultEntryRow();
        row.addTaskValInfo("B", "1", "qty", "pdCurrQty", new BigDecimal("5"));
        // Null and "0.00" add no line, because "0.00" compares equal to zero despite its scale.
        row.addTaskValInfo("B", "2", "qty", "pdCurrQty", null);
        row.addTaskValInfo("B", "3", "qty", "pdCurrQty", new BigDecimal("0.00"));
        assertEquals("pdCurrQty += B.1.qty,5\r\n", row.getSourceInfo());

        CalcResultEntryRow target = new CalcResultEntryRow();
        target.addAllTaskValInfos(row, "pdCurrQty", "totalQty");
        // No line has target "other", so nothing is copied, and the source row keeps its own line.
        target.addAllTaskValInfos(row, "other");
        assertEquals("totalQty += B.1.qty,5\r\n", target.getSourceInfo());
        assertEquals("pdCurrQty += B.1.qty,5\r\n", row.getSourceInfo());
        // A null target copies every line under its own name. Clearing "totalQty" then leaves only
        // the "pdCurrQty" line.
        target.addAllTaskValInfos(row, null);
        target.clearTaskValInfos("totalQty");
        assertEquals("pdCurrQty += B.1.qty,5\r\n", target.getSourceInfo());
        target.clearTaskValInfos();
        assertEquals("", target.getSourceInfo());

        // 1 + 30 lines are added, yet only 20 come back: entry rows keep at most 20.
        for (int i = 0; i < 30; i++) {
            row.addTaskValInfo("B", "1", "qty", "pdCurrQty", BigDecimal.ONE);
        }
        assertEquals(20, row.getSourceInfo().split("\r\n").length);
    }

    @Test
    void sourceInfoIsCutAt2000Characters() {
        String longBill = new String(new char[300]).replace('\0', 'x');
        CalcResultEntryRow row = new CalcResultEntryRow();
        CalcResultMfgEntryRow mfg = new CalcResultMfgEntryRow();
        // Each line is over 300 characters, so 30 lines pass 2000 by far, yet both row kinds
        // return exactly 2000.
        for (int i = 0; i < 30; i++) {
            row.addTaskValInfo(longBill, "1", "qty", "t", BigDecimal.ONE);
            mfg.addTaskValInfo(longBill, "1", "qty", "t", BigDecimal.ONE);
        }
        assertEquals(2000, row.getSourceInfo().length());
        assertEquals(2000, mfg.getMfgSourceInfo().length());
    }

    @Test
    void mfgRowTracesSourcesWithoutCap() {
        CalcResultMfgEntryRow row = new CalcResultMfgEntryRow();
        for (int i = 0; i < 25; i++) {
            row.addTaskValInfo("M", String.valueOf(i), "amt", "mfgPdCurrAmt", BigDecimal.ONE);
        }
        // Zero is skipped here too, leaving 25 lines, more than 20, so fee rows have no line cap.
        row.addTaskValInfo("M", "x", "amt", "mfgPdCurrAmt", BigDecimal.ZERO);
        assertEquals(25, row.getMfgSourceInfo().split("\r\n").length);

        CalcResultMfgEntryRow target = new CalcResultMfgEntryRow();
        target.addAllTaskValInfos(row, "mfgPdCurrAmt", "mfgPdEndAmt");
        // The target holds only "mfgPdEndAmt" lines, so clearing "mfgPdCurrAmt" removes none.
        // Order is kept, and ONE prints as 1.
        target.clearTaskValInfos("mfgPdCurrAmt");
        assertEquals(25, target.getMfgSourceInfo().split("\r\n").length);
        assertEquals("mfgPdEndAmt += M.0.amt,1", target.getMfgSourceInfo().split("\r\n")[0]);
    }

    @Test
    void amountsAndKeyColumnValuesAccumulate() {
        CalcResultEntryRow row = new CalcResultEntryRow();
        assertNull(row.getKeycolValMap());
        row.addKeycolVal(7L, new BigDecimal("3"));
        row.addKeycolVal(7L, new BigDecimal("4"));
        // A null amount adds nothing, not even key 8. The union then gives 3 + 4 + 1 = 8 for key 7
        // and adds key 9 as 10.
        row.addKeycolVal(8L, null);
        assertEquals(1, row.getKeycolValMap().size());
        Map<Long, BigDecimal> other = new HashMap<>();
        other.put(7L, BigDecimal.ONE);
        other.put(9L, BigDecimal.TEN);
        row.unionKeyColVal(other);
        assertEquals(new BigDecimal("8"), row.getKeycolValMap().get(7L));
        assertEquals(BigDecimal.TEN, row.getKeycolValMap().get(9L));

        assertEquals(new BigDecimal("5"), row.addPdCurrQty(new BigDecimal("5")));
        // Each add returns the new sum; a null addend adds nothing, and a null total counts as
        // zero.
        assertEquals(new BigDecimal("5"), row.addPdCurrQty(null));
        row.setTotalAmount(null);
        assertEquals(new BigDecimal("2"), row.addTotalAmount(new BigDecimal("2")));

        CalcResultMfgEntryRow mfg = new CalcResultMfgEntryRow();
        mfg.addMfgPdDiffAmt(new BigDecimal("2"));
        mfg.addMfgPdDiffAmt(null);
        // Setting null does not clear the amount: the getter still gives 2.
        mfg.setMfgPdDiffAmt(null);
        assertEquals(new BigDecimal("2"), mfg.getMfgPdDiffAmt());
    }
}
