/*
 * Runs three library calls end to end on rows it saves itself. Only the JSON round-trip copy of
 * the arguments is used afterwards. Each query runs after the rows it reads are saved. Maps and
 * sets are copied into TreeMap and TreeSet so that the output prints in sorted order.
 */
package example;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.macc.sca.common.costcalc.CostCalcArgs;
import kd.macc.sca.common.helper.InvOrgHelper;
import kd.macc.sca.common.helper.ProAllocStdHelper;

/**
 * Plays the host's part: sets the current user, saves a few rows into the platform stand-in's
 * store and calls the library on them.
 */
public class ScaCommonExample {

    /**
     * Names sit at even indexes, each followed by its value, so an odd count makes the read at i +
     * 1 run past the end and throw. Dotted names such as "allocentry.costcenter" go to set
     * unchanged, and each call saves one row.
     */
    private static void save(String entity, Object... namesAndValues) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            row.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[] {row});
    }

    public static void main(String[] args) throws Exception {
        // This is set before any row is saved or queried, so every later call runs with this user
        // in the request context.
        RequestContext.get().setUserId("1001");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");

        CostCalcArgs calcArgs = new CostCalcArgs();
        calcArgs.setOrgId(1L);
        calcArgs.setCostAccountId(2L);
        calcArgs.setPeriodId(3L);
        calcArgs.setStartDate(day.parse("2026-03-01"));
        calcArgs.setEndDate(day.parse("2026-03-31"));
        calcArgs.getCostCenterIds().addAll(Arrays.asList(101L, 0L));
        calcArgs.setAppNum("sca");
        // Everything after this uses back, so what prints and what getCompletionInvOrgs receives
        // is only what survived toJSONString and fromJSONString.
        CostCalcArgs back = CostCalcArgs.fromJSONString(CostCalcArgs.toJSONString(calcArgs));
        System.out.println("args round trip: org=" + back.getOrgId() + ", costaccount=" + back.getCostAccountId()
                + ", period=" + back.getPeriodId() + ", cost centers=" + back.getCostCenterIds() + ", appNum="
                + back.getAppNum());

        save("sca_proallocstd", "id", 1L, "org", 1L, "costaccount", 2L, "effectstatus", "1", "billstatus", "C",
                "allocentry.costcenter", 101L, "allocentry.costdriver", "D1",
                "allocentry.productsubentry.subelement", 7L, "allocentry.productsubentry.costdriverdetail", "D7");
        save("sca_proallocstd", "id", 1L, "org", 1L, "costaccount", 2L, "effectstatus", "1", "billstatus", "C",
                "allocentry.costcenter", 0L, "allocentry.costdriver", "D0");
        Map<String, String> standards = ProAllocStdHelper.getProAllocStdMap(1L, 2L, "1", "sca");
        System.out.println("allocation standards: " + new TreeMap<>(standards));
        System.out.println("standard for cost center 101, sub-element 7: "
                + ProAllocStdHelper.getProAllocStd(standards, 2L, 101L, 7L));
        // Neither cost center 999 nor sub-element 8 appears in the saved rows, so this prints what
        // the lookup gives when nothing matches.
        System.out.println("standard for cost center 999, sub-element 8: "
                + ProAllocStdHelper.getProAllocStd(standards, 2L, 999L, 8L));

        // Two book dates fall between the arguments' start and end dates and the third falls after
        // the end date. Every bill carries cost object 11, the one asked for below.
        for (Object[] bill : new Object[][] {{501L, "2026-03-05"}, {502L, "2026-03-20"}, {503L, "2026-04-02"}}) {
            save("cad_factnedoutputbill", "org", 1L, "bookdate", day.parse((String) bill[1]),
                    "entryentity.costobject", 11L, "billstatus", "C", "appnum", "sca", "entrycost.costaccount", 2L,
                    "invorg", bill[0]);
        }
        System.out.println("completion inventory orgs: "
                + new TreeSet<>(InvOrgHelper.getCompletionInvOrgs(back, Arrays.<Object>asList(11L))));
    }
}
