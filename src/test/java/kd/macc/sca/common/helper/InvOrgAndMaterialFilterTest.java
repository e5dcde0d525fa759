/*
 * Checks two query filters on saved rows: the inventory orgs of completion bills in a cost period
 * for given cost objects, and the materials used by given orgs. Each test saves its own rows
 * rather than sharing a seed.
 */
package kd.macc.sca.common.helper;

import static kd.macc.sca.common.StoreSeed.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.macc.sca.common.costcalc.CostCalcArgs;

class InvOrgAndMaterialFilterTest {

    private static Date day(String text) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd").parse(text);
    }

    /**
     * Saves one bill with its inventory org, accounting org, book date, entry cost object, status,
     * app and entry cost account.
     */
    private static void bill(long invOrg, long org, String bookDate, long costObject, String status, String app,
            long costAccount) throws Exception {
        save("cad_factnedoutputbill", "org", org, "bookdate", day(bookDate), "entryentity.costobject", costObject,
                "billstatus", status, "appnum", app, "entrycost.costaccount", costAccount, "invorg", invOrg);
    }

    @Test
    void completionInventoryOrgsOfAuditedBillsInThePeriod() throws Exception {
        // Bills 501 and 502 meet every condition. Each later bill misses one: April date, org 9,
        // cost account 3, status A, app aca, cost object 13.
        bill(501L, 1L, "2026-03-05", 11L, "C", "sca", 2L);
        bill(501L, 1L, "2026-03-06", 12L, "C", "sca", 2L);
        bill(502L, 1L, "2026-03-31", 12L, "C", "sca", 2L);
        bill(503L, 1L, "2026-04-01", 11L, "C", "sca", 2L);
        bill(504L, 9L, "2026-03-05", 11L, "C", "sca", 2L);
        bill(505L, 1L, "2026-03-05", 11L, "C", "sca", 3L);
        bill(506L, 1L, "2026-03-05", 11L, "A", "sca", 2L);
        bill(507L, 1L, "2026-03-05", 11L, "C", "aca", 2L);
        bill(508L, 1L, "2026-03-05", 13L, "C", "sca", 2L);
        CostCalcArgs args = new CostCalcArgs();
        args.setOrgId(1L);
        args.setCostAccountId(2L);
        args.setStartDate(day("2026-03-01"));
        args.setEndDate(day("2026-03-31"));

        // 502 on March 31 shows the end date is included, and 501's two bills collapse into one
        // set member.
        assertEquals(new HashSet<>(Arrays.asList(501L, 502L)),
                InvOrgHelper.getCompletionInvOrgs(args, Arrays.<Object>asList(11L, 12L)));
        // No cost objects yields an empty set.
        assertEquals(new HashSet<Long>(), InvOrgHelper.getCompletionInvOrgs(args, new ArrayList<Object>()));
    }

    @Test
    void materialFilterKeepsMaterialsOfTheOrgs() {
        save("bd_material", "number", "M1", "useorg", 1L);
        save("bd_material", "number", "M2", "useorg", 2L);
        save("bd_material", "number", "M3", "useorg", 3L);

        List<String> numbers = new ArrayList<>();
        // Orgs 1 and 2 keep M1 and M2, in number order.
        QueryServiceHelper.query("bd_material", "number",
                MatBaseDataFilterHelper.getBaseFilter(Arrays.asList(1L, 2L)).toArray(), "number")
                .forEach(row -> numbers.add(row.getString("number")));
        assertEquals(Arrays.asList("M1", "M2"), numbers);
        // An empty org list filters nothing out, so all three materials come back.
        assertEquals(3, QueryServiceHelper.query("bd_material", "number",
                new QFilter[] {MatBaseDataFilterHelper.getBaseFilter(new ArrayList<Long>())}).size());
    }
}
