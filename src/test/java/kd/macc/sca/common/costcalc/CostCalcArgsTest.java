/*
 * Checks the JSON form of CostCalcArgs. Each field set here must come back from toJSONString then
 * fromJSONString. Where two keys name one field, only one of them is read. Blank text or null
 * arguments give null.
 */
package kd.macc.sca.common.costcalc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

class CostCalcArgsTest {

    @Test
    void roundTripKeepsTheArguments() {
        CostCalcArgs args = new CostCalcArgs();
        args.setOrgId(1L);
        args.setCostAccountId(2L);
        args.setPeriodId(3L);
        // 1700000000123 comes back as 1700000000000 and 1702000000999 as 1702000000000, so dates
        // are cut to whole seconds, never rounded up.
        args.setStartDate(new Date(1700000000123L));
        args.setEndDate(new Date(1702000000999L));
        args.setCurrencyId(4L);
        // The cost center order 30, 10, 20 is kept. Cost objects are compared as a set, so their
        // order is not checked.
        args.getCostCenterIds().addAll(Arrays.asList(30L, 10L, 20L));
        args.getCostObjectIds().addAll(Arrays.asList(7L, 8L));
        args.getCcAndCoInfos().put(10L, 2);
        args.setCostTypeId(5L);
        args.setMatCalType("1");
        args.setMfgCalType("2");
        // BigDecimal equals also compares scale, so "0.05" and "-0.02" must keep their two
        // decimals.
        args.setMaxDiffRate(new BigDecimal("0.05"));
        args.setMinDiffRate(new BigDecimal("-0.02"));
        args.setCheckWay(2);
        args.setAppNum("sca");

        CostCalcArgs back = CostCalcArgs.fromJSONString(CostCalcArgs.toJSONString(args));

        assertEquals(Long.valueOf(1L), back.getOrgId());
        assertEquals(Long.valueOf(2L), back.getCostAccountId());
        assertEquals(Long.valueOf(3L), back.getPeriodId());
        assertEquals(1700000000000L, back.getStartDate().getTime());
        assertEquals(1702000000000L, back.getEndDate().getTime());
        assertEquals(Long.valueOf(4L), back.getCurrencyId());
        assertEquals(Arrays.asList(30L, 10L, 20L), back.getCostCenterIds());
        assertEquals(new HashSet<>(Arrays.asList(7L, 8L)), back.getCostObjectIds());
        assertEquals(Integer.valueOf(2), back.getCcAndCoInfos().get(10L));
        assertEquals(Long.valueOf(5L), back.getCostTypeId());
        assertEquals("1", back.getMatCalType());
        assertEquals("2", back.getMfgCalType());
        assertEquals(new BigDecimal("0.05"), back.getMaxDiffRate());
        assertEquals(new BigDecimal("-0.02"), back.getMinDiffRate());
        assertEquals(2, back.getCheckWay());
        assertEquals("sca", back.getAppNum());
    }

    @Test
    void camelCaseKeyWinsAndBlankTextGivesNull() {
        // "orgId" wins over "org", and "costcenters" wins over "costCenterIds", whatever the other
        // key holds.
        assertEquals(Long.valueOf(2L), CostCalcArgs.fromJSONString("{\"orgId\":2,\"org\":1}").getOrgId());
        assertEquals(Arrays.asList(9L), CostCalcArgs.fromJSONString("{\"costcenters\":[9],\"costCenterIds\":[8]}")
                .getCostCenterIds());
        assertEquals(Arrays.asList(7L, 8L),
                CostCalcArgs.fromJSONString("{\"checkItemList\":[7,8]}").getCheckItemList());
        // Whitespace-only text gives null rather than an exception.
        assertNull(CostCalcArgs.fromJSONString(" "));
        assertNull(CostCalcArgs.toJSONString(null));
    }
}
