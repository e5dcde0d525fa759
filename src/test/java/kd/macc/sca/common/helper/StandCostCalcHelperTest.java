/*
 * Checks that sales orders become standard cost calculation log rows, one per material key, and
 * that a second call refreshes those rows. The seed builds four accounting orgs with production
 * orgs, cost types and bill-number tracking filters. Its orders cover a filtered-out bill, an
 * unrelated production org, disabled tracking, a multi-factory storage org and an entry with no
 * production org. Logs are read back ordered by material, so expected rows are picked by index.
 */
package kd.macc.sca.common.helper;

import static kd.macc.sca.common.StoreSeed.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

class StandCostCalcHelperTest {

    /**
     * One year in milliseconds, making each cost type valid around the run's current time.
     */
    private static final long YEAR = 365L * 24 * 3600 * 1000;

    /**
     * Gives the org view type 10 and its production org view type 04, and relates them.
     */
    private static void accountingOrg(long org, long productionOrg) {
        save("bos_org_duty", "org", org, "viewtype", "10");
        save("bos_org_duty", "org", productionOrg, "viewtype", "04");
        save("bos_org_relation", "fromorg", org, "fromviewtype", "10", "toorg", productionOrg, "toviewtype", "04");
    }

    /**
     * Binds the cost type to the org through the given org field, valid and active now. It gets
     * two entries: the entry cost type with attribute 1, and entry plus 50 with attribute 2. The
     * logs expect the attribute 1 entry as costtype.
     */
    private static void costType(String orgField, long org, long costType, long entryCostType) {
        long now = System.currentTimeMillis();
        save("cal_bd_costtypeorg", orgField, org, "costtype", costType, "costtype.type", "0", "bizstatus", "1",
                "effectdate", new Date(now - YEAR), "invaliddate", new Date(now + YEAR));
        save("cad_costtype", "id", costType, "enable", "1", "costtypeentry.costtype", entryCostType,
                "costtypeentry.costtypeattr", "1");
        save("cad_costtype", "id", costType, "enable", "1", "costtypeentry.costtype", entryCostType + 50,
                "costtypeentry.costtypeattr", "2");
    }

    /**
     * Tracking setting whose filter matches sales orders by bill number; billNos must already be
     * quoted JSON values.
     */
    private static void tracking(long org, boolean enable, String billNos) {
        save("cad_tracknumber_setting", "org", org, "enable", enable, "istrack", true, "filter_tag",
                "{\"filterRow\":[{\"fieldName\":\"billno\",\"compareType\":\"in\",\"value\":[" + billNos + "]}]}");
    }

    /**
     * Saves one sales order entry with billno SO-id and seq equal to the entry id modulo 100.
     * Calling it again with the same id adds another entry to that order.
     */
    private static void order(long id, long entryId, long productionOrg, long stockOrg, long material,
            long configuredCode, long trackNumber) {
        save("sm_salorder", "id", id, "billno", "SO-" + id, "auditdate", new Date(), "billtype", 5L,
                "billtype.billformid", "sm_salorder", "billentry.id", entryId, "billentry.seq", (int) (entryId % 100),
                "billentry.material.masterid", material, "billentry.e_stockorg", stockOrg, "billentry.proorg",
                productionOrg, "billentry.auxpty", 0L, "billentry.configuredcode", configuredCode,
                "billentry.tracknumber", trackNumber);
    }

    @BeforeAll
    static void seed() {
        // Org 10001: order 1 has two entries with the same key and one with material 30009 and
        // configured code 0. Order 2 already has a log, and order 3 falls outside the tracking
        // filter.
        accountingOrg(10001L, 10021L);
        costType("calorg", 10001L, 10601L, 10602L);
        tracking(10001L, true, "\"SO-1\",\"SO-2\"");
        order(1L, 20101L, 10021L, 10099L, 30001L, 40001L, 50001L);
        order(1L, 20102L, 10021L, 10099L, 30001L, 40001L, 50001L);
        order(1L, 20103L, 10021L, 10099L, 30009L, 0L, 50009L);
        order(2L, 20201L, 10021L, 10099L, 30002L, 40002L, 50002L);
        order(3L, 20301L, 10021L, 10099L, 30003L, 40003L, 50003L);
        // Existing log for order 2's key, with status 01 and order number OLD; the test expects it
        // kept unchanged.
        save("sca_salorderstdcalclog", "costtype", 10602L, "material", 30002L, "auxpty", 0L, "configuredcode",
                40002L, "tracknumber", 50002L, "status", "01", "salorderno", "OLD");

        // Org 10002 runs multiple factories. Its production org 10022 delegates to storage org
        // 10032, whose cost type 10611 (entry 10612) the log is expected to use rather than the
        // org's own 10621.
        accountingOrg(10002L, 10022L);
        save("bos_org_duty", "org", 10032L, "viewtype", "05");
        save("bos_org_relation", "fromorg", 10022L, "fromviewtype", "04", "toorg", 10032L, "toviewtype", "05");
        save("cad_sysparam", "org", 10002L, "costaccount", 1L, "enablemultifactory", true);
        costType("storageorgunit", 10032L, 10611L, 10612L);
        costType("calorg", 10002L, 10621L, 10622L);
        tracking(10002L, true, "\"SO-4\"");
        order(4L, 20401L, 10022L, 10099L, 30004L, 40004L, 50004L);

        // Production org 10029 belongs to no accounting org and 10003's tracking is disabled, so
        // orders 5 and 6 expect no log.
        order(5L, 20501L, 10029L, 10099L, 30005L, 40005L, 50005L);
        accountingOrg(10003L, 10023L);
        costType("calorg", 10003L, 10631L, 10632L);
        tracking(10003L, false, "\"SO-6\"");
        order(6L, 20601L, 10023L, 10099L, 30006L, 40006L, 50006L);

        // No production org on the entry, no other entry names 10024: its stock org is used.
        accountingOrg(10004L, 10024L);
        costType("calorg", 10004L, 10641L, 10642L);
        tracking(10004L, true, "\"SO-7\"");
        order(7L, 20701L, 0L, 10024L, 30007L, 40007L, 50007L);
    }

    /**
     * Reads every log for the seeded materials, ordered by material.
     */
    private static DynamicObjectCollection logs() {
        return QueryServiceHelper.query("sca_salorderstdcalclog", "org,targetcosttype,costtype,manuorg,salorderno,"
                + "salorderentryid,material,auxpty,configuredcode,tracknumber,status,trytimes,syncdate",
                new QFilter[] {new QFilter("material", "in", Arrays.asList(30001L, 30002L, 30003L, 30004L, 30005L,
                        30006L, 30007L, 30009L))}, "material");
    }

    @Test
    void selectedOrdersBecomeOneLogPerKeyAndUpdateOnTheNextCall() throws Exception {
        List<Long> orders = Arrays.asList(1L, 2L, 3L, 4L, 5L, 6L, 7L);
        StandCostCalcHelper.addSalOrderStdCalcLog(orders, null);

        DynamicObjectCollection logs = logs();
        // Four logs are expected, for 30001, 30002, 30004 and 30007; 30003, 30005, 30006 and 30009
        // get none.
        assertEquals(4, logs.size());
        DynamicObject log = logs.get(0);
        Map<String, Object> expected = new HashMap<>();
        // The first log takes entry 20101, the first of order 1's two same-key entries, with
        // status 00 and no tries yet.
        Object[] fields = {"org", 10001L, "targetcosttype", 10601L, "costtype", 10602L, "manuorg", 10021L,
                "salorderno", "SO-1", "salorderentryid", 20101L, "material", 30001L, "auxpty", 0L, "configuredcode",
                40001L, "tracknumber", 50001L, "status", "00", "trytimes", 0};
        Map<String, Object> actual = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            expected.put((String) fields[i], fields[i + 1]);
            actual.put((String) fields[i], log.get((String) fields[i]));
        }
        assertEquals(expected, actual);
        assertEquals("OLD", logs.get(1).getString("salorderno"));
        assertEquals("01", logs.get(1).getString("status"));
        assertEquals(10612L, logs.get(2).getLong("costtype"));
        assertEquals(10611L, logs.get(2).getLong("targetcosttype"));
        assertEquals(10002L, logs.get(2).getLong("org"));
        // Order 7's log is expected under accounting org 10004, reached through stock org 10024,
        // with cost type 10642.
        DynamicObject stockOrgLog = logs.get(3);
        assertEquals(Arrays.asList(10004L, 10024L, 10642L, 20701L), Arrays.asList(stockOrgLog.getLong("org"),
                stockOrgLog.getLong("manuorg"), stockOrgLog.getLong("costtype"), stockOrgLog.getLong("salorderentryid")));

        Date firstSync = log.getDate("syncdate");
        // The pause makes the second call's sync date measurably later than the first.
        Thread.sleep(20);
        // The second call adds no rows; it refreshes SO-1's sync date and leaves order 2's OLD log
        // alone.
        StandCostCalcHelper.addSalOrderStdCalcLog(orders, new HashMap<String, Long>());
        logs = logs();
        assertEquals(4, logs.size());
        assertTrue(logs.get(0).getDate("syncdate").after(firstSync));
        assertEquals("SO-1", logs.get(0).getString("salorderno"));
        assertEquals("OLD", logs.get(1).getString("salorderno"));
    }
}
