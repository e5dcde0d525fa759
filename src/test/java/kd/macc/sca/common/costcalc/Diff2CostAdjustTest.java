/*
 * Tests how Diff2CostAdjust turns finish-difference bills into cal_costadjustbill rows. The seed
 * data holds one period, a currency with 2 decimals, two cost objects, two orgs' parameters, four
 * outputs of one cost object and three cost records. Each test builds a bill in memory, runs
 * calCostBillService, reads the adjustment bills back by source bill id and checks what was
 * written onto the bill entry.
 */
package kd.macc.sca.common.costcalc;

import static kd.macc.sca.common.StoreSeed.save;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

class Diff2CostAdjustTest {

    private static Date day(String text) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd").parse(text);
    }

    /**
     * Every output has qty 10. The source entry id is what matches an output to a cost record's
     * business entry.
     */
    private static void output(long costObject, long warehouse, long sourceEntry, String bizDate) throws Exception {
        save("cad_factnedoutputbill", "org", 1L, "costcenter", 101L, "entryentity.costobject", costObject,
                "entryentity.qty", new BigDecimal("10"), "warehouse", warehouse, "location", 0L, "wareinorg", 1L,
                "sourcebill", 80L, "sourcebillentry", sourceEntry, "batch", "L1",
                "entryentity.costobject.srcbillnumber", "MO1", "entryentity.costobject.srcbillrow", 1L,
                "bizdate", day(bizDate));
    }

    /**
     * The entry id is id + 1, so record 90 has entry 91. The cost account decides the key the
     * record falls under.
     */
    private static void costRecord(long id, String billNo, long costAccount, long bizEntry) {
        save("cal_costrecord_subentity", "id", id, "billnumber", billNo, "costaccount", costAccount,
                "entry.id", id + 1, "entry.seq", 1, "entry.bizbillentryid", bizEntry, "entry.ecostcenter", 101L,
                "storageorgunit", 31L, "entry.noupdatecalfields", "qty");
    }

    @BeforeAll
    static void seed() throws Exception {
        save("bd_period", "id", 3001L, "begindate", day("2026-03-01"), "enddate", day("2026-03-31"));
        save("bd_currency", "id", 1L, "amtprecision", 2);
        save("cad_costobject", "id", 4001L, "configuredcode", 11L, "tracknumber", 12L, "bomversion", 13L);
        save("cad_costobject", "id", 4002L, "configuredcode", 0L, "tracknumber", 0L, "bomversion", 0L);
        save("cad_sysparam", "org", 1L, "costaccount", 2L, "reductstrategy", "");
        save("cad_sysparam", "org", 5L, "costaccount", 2L, "reductstrategy", "ITEMIZED_REDUCT");
        // Three outputs fall within the period, the last on its end day, and one falls the day
        // after the period ends.
        output(4001L, 71L, 81L, "2026-03-03");
        output(4001L, 72L, 82L, "2026-03-10");
        output(4001L, 73L, 83L, "2026-03-31");
        output(4001L, 74L, 84L, "2026-04-01");
        costRecord(90L, "CR-1", 2L, 81L);
        // CR-2 shares cost account 2 and business entry 81 with CR-1, while CR-3 is under cost
        // account 3.
        costRecord(95L, "CR-2", 2L, 81L);
        costRecord(97L, "CR-3", 3L, 82L);
    }

    /**
     * Nothing is saved here. The service writes adjustbill and adjustnum back onto this entry
     * object.
     */
    private static DynamicObject bill(long id, long org, long costObject, long entryId, String diffType, String amount) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("sca_finishdiffbill");
        Object[] fields = {"id", id, "org", org, "costcenter", 101L, "costobject", costObject, "costaccount", 2L,
                "period", 3001L, "currency", 1L, "material", 6001L, "auxpty", 0L, "unit", 7L, "billno", "FD-" + id};
        for (int i = 0; i < fields.length; i += 2) {
            bill.set((String) fields[i], fields[i + 1]);
        }
        DynamicObject entry = BusinessDataServiceHelper.newDynamicObject("sca_finishdiffbill");
        entry.set("id", entryId);
        entry.set("seq", 1);
        entry.set("difftype", diffType);
        entry.set("element", 8L);
        entry.set("subelement", 9L);
        entry.set("amount", new BigDecimal(amount));
        bill.getDynamicObjectCollection("entryentity").add(entry);
        return bill;
    }

    /**
     * Results are sorted by warehouse, so index 0 is warehouse 71.
     */
    private static List<DynamicObject> adjustBills(long sourceBill) {
        return QueryServiceHelper.query("cal_costadjustbill",
                "id,billno,ddiff_p,ddiff_q,adjustamt,warehouse,invbillnum,isupdatecost,bizdate,srcbillentryid",
                new QFilter[] {new QFilter("srcbillid", "=", sourceBill)}, "warehouse");
    }

    @Test
    void differenceIsSplitOverWarehousesOfThePeriod() throws Exception {
        DynamicObject bill = bill(5001L, 1L, 4001L, 5101L, "1", "100.00");
        new Diff2CostAdjust().calCostBillService(new DynamicObject[] {bill}, "A");

        List<DynamicObject> adjustBills = adjustBills(5001L);
        // Warehouses 71, 72 and 73 get one bill each. Output 74, dated after the period end, gets
        // none, while 73 on the end day still counts.
        assertEquals(3, adjustBills.size());
        List<BigDecimal> amounts = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        Map<Long, String> numbers = new HashMap<>();
        for (DynamicObject adjust : adjustBills) {
            amounts.add(adjust.getBigDecimal("ddiff_p").setScale(2));
            sum = sum.add(adjust.getBigDecimal("adjustamt"));
            numbers.put(adjust.getLong("id"), adjust.getString("billno"));
            assertEquals(day("2026-03-31"), adjust.getDate("bizdate"));
            assertEquals(5101L, adjust.getLong("srcbillentryid"));
        }
        amounts.sort(null);
        // With equal quantities the shares are equal: 100.00 / 3 = 33.333 rounds to 33.33. The
        // 0.01 left over goes to one row, so the sum stays 100.00.
        assertEquals(Arrays.asList(new BigDecimal("33.33"), new BigDecimal("33.33"), new BigDecimal("33.34")), amounts);
        assertEquals(0, sum.compareTo(new BigDecimal("100.00")));
        assertEquals(Arrays.asList(71L, 72L, 73L), Arrays.asList(adjustBills.get(0).getLong("warehouse"),
                adjustBills.get(1).getLong("warehouse"), adjustBills.get(2).getLong("warehouse")));
        // Output 81 matches CR-1 under cost account 2. Output 82 matches only CR-3, under cost
        // account 3, so warehouse 72 gets no bill number.
        assertEquals("CR-1", adjustBills.get(0).getString("invbillnum"));
        assertNull(adjustBills.get(1).getString("invbillnum"));

        DynamicObject entry = bill.getDynamicObjectCollection("entryentity").get(0);
        assertEquals(numbers.get(entry.getLong("adjustbill")), entry.getString("adjustnum"));

        // 0.02 rounds to 0.01 on each warehouse; the remainder takes one row to zero.
        DynamicObject small = bill(5004L, 1L, 4001L, 5401L, "1", "0.02");
        new Diff2CostAdjust().calCostBillService(new DynamicObject[] {small}, "A");
        amounts.clear();
        for (DynamicObject adjust : adjustBills(5004L)) {
            amounts.add(adjust.getBigDecimal("ddiff_p").setScale(2));
        }
        amounts.sort(null);
        assertEquals(Arrays.asList(new BigDecimal("0.00"), new BigDecimal("0.01"), new BigDecimal("0.01")), amounts);
    }

    @Test
    void entryWithoutOutputGetsOneBillAndItemizedReductGetsNone() throws Exception {
        // Cost object 4002 has no outputs and uses diff type "2". The other bill is for org 5,
        // whose reduct strategy is "ITEMIZED_REDUCT".
        DynamicObject bill = bill(5002L, 1L, 4002L, 5201L, "2", "55.555");
        DynamicObject itemized = bill(5003L, 5L, 4001L, 5301L, "1", "10");
        new Diff2CostAdjust().calCostBillService(new DynamicObject[] {bill}, "A");
        new Diff2CostAdjust().calCostBillService(new DynamicObject[] {itemized}, "A");

        List<DynamicObject> adjustBills = adjustBills(5002L);
        assertEquals(1, adjustBills.size());
        // A diff type "2" amount lands in ddiff_q. At two decimals, 55.555 comes back as 55.55,
        // with the last digit dropped rather than rounded up.
        assertEquals(0, new BigDecimal("55.55").compareTo(adjustBills.get(0).getBigDecimal("ddiff_q")));
        assertFalse(adjustBills.get(0).getBoolean("isupdatecost"));
        assertEquals(adjustBills.get(0).getString("billno"),
                bill.getDynamicObjectCollection("entryentity").get(0).getString("adjustnum"));

        assertTrue(adjustBills(5003L).isEmpty());
        // The org 5 bill gets no adjustment bill, and its adjustnum is never written.
        assertNull(itemized.getDynamicObjectCollection("entryentity").get(0).get("adjustnum"));
    }

    @Test
    void costRecordInfoByBusinessEntry() {
        Map<String, Object[]> info = Diff2CostAdjust.getCalCostRecordInfoByBizEntryId(
                new HashSet<>(Arrays.asList(81L, 82L, 83L)));
        // Keys read cost account, "@", business entry. Entry 83 has no record, so only 2@81 and
        // 3@82 appear.
        assertEquals(2, info.size());
        // CR-2 also falls under 2@81, yet CR-1's values come back.
        assertArrayEquals(new Object[] {"CR-1", 1L, 90L, 91L, 101L, 31L, "qty"}, info.get("2@81"));
        assertEquals("CR-3", info.get("3@82")[0]);
    }
}
