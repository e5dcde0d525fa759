/*
 * Checks the import helper's org, cost center and parameter lookups against rows written to the
 * store before the tests run. The seed relates accounting orgs 1 and 2 to orgs under view types 04
 * and 05 and names two of those orgs. It grants org rights to users 7001 and 7002, and gives 7001
 * and 7003 one permission item, with a cost center data rule for 7001 alone. The org test sets the
 * user on the shared request context before each group of calls, so each expectation depends on
 * the id set just above it.
 */
package kd.macc.sca.common.helper;

import static kd.macc.sca.common.StoreSeed.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.form.field.ComboItem;

class ImportServiceHelperTest {

    private static final String ITEM = "4730fc9f000003ae";

    @BeforeAll
    static void seed() {
        // Pairs of org and view type; %02d turns 4 into 04. Org 12 holds both 04 and 05.
        long[][] duties = {{1, 10}, {2, 10}, {11, 4}, {12, 4}, {12, 5}, {13, 5}, {14, 4}};
        for (long[] duty : duties) {
            save("bos_org_duty", "org", duty[0], "viewtype", String.format("%02d", duty[1]));
        }
        // Triples of accounting org, target org and target view type. Org 1 reaches 11 and 12
        // under 04, and 12 and 13 under 05; org 2 reaches 14 under 04.
        long[][] relations = {{1, 11, 4}, {1, 12, 4}, {1, 12, 5}, {1, 13, 5}, {2, 14, 4}};
        for (long[] relation : relations) {
            save("bos_org_relation", "fromorg", relation[0], "fromviewtype", "10", "toorg", relation[1],
                    "toviewtype", String.format("%02d", relation[2]));
        }
        save("bos_org", "id", 11L, "name", "Plant A");
        save("bos_org", "id", 12L, "name", "Plant B");
        // User 7001 is granted orgs 11 and 13 alone; 7002 gets every org through allorg with org
        // 0.
        save("perm_userorg", "user", 7001L, "org", 11L, "allorg", false);
        save("perm_userorg", "user", 7001L, "org", 13L, "allorg", false);
        save("perm_userorg", "user", 7002L, "org", 0L, "allorg", true);
        // Both 7001 and 7003 hold the item, but only 7001 gets a data rule, keeping cost centers
        // 501 and 503.
        save("perm_userpermitem", "user", 7001L, "app", "sca", "entity", "sca_matusecollect", "permitem", ITEM);
        save("perm_userpermitem", "user", 7003L, "app", "sca", "entity", "sca_matusecollect", "permitem", ITEM);
        save("perm_datarule", "user", 7001L, "app", "sca", "entity", "sca_matusecollect", "permitem", ITEM, "filter",
                "{\"filterRow\":[{\"fieldName\":\"costcenter\",\"compareType\":\"in\",\"value\":[501,503]}]}");
        // Source map rows exist for 501 to 503, none for 504.
        for (long costCenter = 501; costCenter <= 503; costCenter++) {
            save("bos_costcentersourcemap", "costcenter", costCenter);
        }
    }

    @Test
    void orgScopesFollowTheUsersRights() {
        RequestContext.get().setUserId("7001");
        // Of org 1's production orgs 11 and 12, user 7001 may see 11 alone; all of org 1's
        // permitted orgs are expected as 13 then 11.
        assertEquals(Arrays.asList(11L), ImportServiceHelper.getUserHasPermProOrgsByAccOrg(1L));
        assertEquals(Arrays.asList(13L, 11L), ImportServiceHelper.getUserHasPermOrgsByAccOrg(1L));
        // Org 12 also has view type 05 but is not granted to 7001, leaving 13.
        assertEquals(Arrays.asList(13L), ImportServiceHelper.getHasPermOrgIdsByOrgViewType("05"));
        // Org 99 has no relations, so the list comes back empty.
        assertTrue(ImportServiceHelper.getUserHasPermOrgs(99L, "04").isEmpty());
        // The combo caption comes from the bos_org name and the value is the org id as text.
        List<ComboItem> items = ImportServiceHelper.getPermProOrgsByAccOrg(1L);
        assertEquals(1, items.size());
        assertEquals("Plant A", items.get(0).getCaption().toString());
        assertEquals("11", items.get(0).getValue());

        RequestContext.get().setUserId("7002");
        assertEquals(Arrays.asList(11L, 12L), ImportServiceHelper.getUserHasPermProOrgsByAccOrg(1L));
        assertEquals(Arrays.asList(13L, 11L, 12L), ImportServiceHelper.getUserHasPermOrgsByAccOrg(1L));
        // Org 13 holds only view type 05, so it is absent from the 04 list.
        List<Long> allProductionOrgs = ImportServiceHelper.getHasPermOrgIdsByOrgViewType("04");
        assertTrue(allProductionOrgs.containsAll(Arrays.asList(11L, 12L, 14L)));
        assertFalse(allProductionOrgs.contains(13L));
        assertEquals(2, ImportServiceHelper.getPermProOrgsByAccOrg(1L).size());
    }

    @Test
    void costCentersFollowTheDataRule() {
        List<Long> costCenters = Arrays.asList(501L, 502L, 503L, 504L);
        List<Long> orgs = Arrays.asList(1L);
        assertEquals(Arrays.asList(501L, 503L),
                ImportServiceHelper.getCostCenterByDataRule(7001L, orgs, costCenters, "sca_matusecollect", "sca"));
        // User 7002 holds no permission item and 7003 holds it without a data rule; in both cases
        // the whole list, 504 included, is expected back.
        assertEquals(costCenters,
                ImportServiceHelper.getCostCenterByDataRule(7002L, orgs, costCenters, "sca_matusecollect", "sca"));
        assertEquals(costCenters,
                ImportServiceHelper.getCostCenterByDataRule(7003L, orgs, costCenters, "sca_matusecollect", "sca"));
        // 502 fails 7001's rule, leaving an empty list.
        assertEquals(new ArrayList<Long>(),
                ImportServiceHelper.getCostCenterByDataRule(7001L, orgs, Arrays.asList(502L), "sca_matusecollect", "sca"));
    }

    @Test
    void matAllocSubEntryParameter() {
        // False while no cad_bgparam row exists; the row saved next turns it true.
        assertFalse(ImportServiceHelper.isStartMatAllocSubEntry());
        save("cad_bgparam", "key", "isStartMatAllocSubEntry", "value", true);
        assertTrue(ImportServiceHelper.isStartMatAllocSubEntry());
    }
}
