/*
 * Checks how a production org is walked to its delegated storage orgs, then to a cost type and its
 * entry. It also checks how the default calculation plan, BOM rule and route rule are picked for a
 * cost type. The seed relates production orgs 21, 23 and 24 (view type 04) to storage orgs 31 to
 * 34 (view type 05); 22 is left unrelated.
 */
package kd.macc.sca.common.helper;

import static kd.macc.sca.common.StoreSeed.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MaterialRangeCalcHelperTest {

    /**
     * One day in milliseconds; validity dates are set relative to the run's current time.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private static void costTypeOrg(long storageOrg, long costType, String bizStatus, long effectFromNow,
            long invalidFromNow) {
        long now = System.currentTimeMillis();
        save("cal_bd_costtypeorg", "storageorgunit", storageOrg, "costtype", costType, "bizstatus", bizStatus,
                "effectdate", new Date(now + effectFromNow), "invaliddate", new Date(now + invalidFromNow));
    }

    /**
     * Saves enabled rule rows with ids firstId, firstId+1 and so on, one per default flag.
     */
    private static void rules(String entity, long costType, long firstId, boolean... defaults) {
        for (int i = 0; i < defaults.length; i++) {
            save(entity, "id", firstId + i, "costtype", costType, "enable", true, "default", defaults[i]);
        }
    }

    @BeforeAll
    static void seed() {
        String[][] duties = {{"21", "04"}, {"31", "05"}, {"32", "05"}, {"22", "04"}, {"23", "04"}, {"33", "05"},
                {"24", "04"}, {"34", "05"}};
        for (String[] duty : duties) {
            save("bos_org_duty", "org", Long.valueOf(duty[0]), "viewtype", duty[1]);
        }
        long[][] relations = {{21, 31}, {21, 32}, {23, 33}, {24, 34}};
        for (long[] relation : relations) {
            save("bos_org_relation", "fromorg", relation[0], "fromviewtype", "04", "toorg", relation[1],
                    "toviewtype", "05");
        }
        // Storage org 31 gets an expired cost type 699, a 698 with business status 0 and a current
        // active 601; org 34 gets 602.
        costTypeOrg(31L, 699L, "1", -10 * DAY, -DAY);
        costTypeOrg(31L, 698L, "0", -DAY, 365 * DAY);
        costTypeOrg(31L, 601L, "1", -DAY, 365 * DAY);
        costTypeOrg(34L, 602L, "1", -DAY, 365 * DAY);
        // Rows of cost type id, enable flag, entry cost type and entry attribute. 601 is enabled,
        // with entry 700 of attribute 2 and entries 701 and 702 of attribute 1; 602 is disabled.
        String[][] costTypes = {{"601", "1", "700", "2"}, {"601", "1", "701", "1"}, {"601", "1", "702", "1"},
                {"602", "0", "703", "1"}};
        for (String[] costType : costTypes) {
            save("cad_costtype", "id", Long.valueOf(costType[0]), "enable", costType[1], "costtypeentry.costtype",
                    Long.valueOf(costType[2]), "costtypeentry.costtypeattr", costType[3]);
        }
        // Plan 800 is default but disabled, so 601's expected plan comes from the rows after it.
        save("cad_calcruleplan", "id", 800L, "costtype", 601L, "enable", false, "default", true);
        rules("cad_calcruleplan", 601L, 801L, false, true, true);
        rules("cad_calcruleplan", 602L, 811L, false, false);
        rules("cad_bomrulesetting", 601L, 901L, false, true, true, false);
        rules("cad_bomrulesetting", 602L, 911L, false, false);
        rules("cad_routerulesetting", 601L, 951L, true, false, true, false);
    }

    @Test
    void mockCostTypeWalksDelegatedInventoryOrgToCostType() {
        assertEquals(Arrays.asList(31L, 32L), MaterialRangeCalcHelper.getDelegatedOrgIdListByOrgId(Arrays.asList(21L), "04", "05"));
        // 22 has no relation and adds nothing, so 21, 22 and 23 yield 31, 32 and 33.
        assertEquals(Arrays.asList(31L, 32L, 33L),
                MaterialRangeCalcHelper.getDelegatedOrgIdListByOrgId(Arrays.asList(21L, 22L, 23L), "04", "05"));
        // 21 leads through 31 to cost type 601 and its entry 701, not 700 of attribute 2. 22 has
        // no storage org, 33 has no cost type and 34's 602 is disabled, so each gives 0.
        assertEquals(Long.valueOf(701L), MaterialRangeCalcHelper.getMockCostTypeByProduceOrgId(21L));
        assertEquals(Long.valueOf(0L), MaterialRangeCalcHelper.getMockCostTypeByProduceOrgId(22L));
        assertEquals(Long.valueOf(0L), MaterialRangeCalcHelper.getMockCostTypeByProduceOrgId(23L));
        assertEquals(Long.valueOf(0L), MaterialRangeCalcHelper.getMockCostTypeByProduceOrgId(24L));
    }

    @Test
    void ruleLookupsPickTheDefaultRow() {
        // For 601, 802 is expected over non-default 801 and the also-default 803. 602 has no
        // default row, and 811, its first row, is expected. An unknown or null cost type gives 0.
        assertEquals(Long.valueOf(802L), MaterialRangeCalcHelper.getRulePlanIdByCostType(601L));
        assertEquals(Long.valueOf(811L), MaterialRangeCalcHelper.getRulePlanIdByCostType(602L));
        assertEquals(Long.valueOf(0L), MaterialRangeCalcHelper.getRulePlanIdByCostType(603L));
        assertEquals(Long.valueOf(0L), MaterialRangeCalcHelper.getRulePlanIdByCostType(null));
        // The BOM and route lookups expect 903 and 953, the later of two default rows, unlike the
        // plan lookup; 602 has no route rows and gives 0.
        assertEquals(Long.valueOf(903L), MaterialRangeCalcHelper.getBoomRuleIdByCostType(601L));
        assertEquals(Long.valueOf(911L), MaterialRangeCalcHelper.getBoomRuleIdByCostType(602L));
        assertEquals(Long.valueOf(953L), MaterialRangeCalcHelper.getRouteRuleSettingIdByCostType(601L));
        assertEquals(Long.valueOf(0L), MaterialRangeCalcHelper.getRouteRuleSettingIdByCostType(602L));
    }
}
