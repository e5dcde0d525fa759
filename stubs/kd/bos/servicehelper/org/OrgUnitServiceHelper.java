/* Host platform stand-in (stubs/): a plain replacement of the platform class this library runs on, with only the members the library calls.
 * Orgs' duties are rows of bos_org_duty (org, viewtype); business relations are rows of
 * bos_org_relation (fromorg, fromviewtype, toorg, toviewtype). */
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.org.model.OrgRelationParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class OrgUnitServiceHelper {

    /** The orgs of toViewType that the org reaches from fromViewType; the org itself first when includeSelf and it holds toViewType. */
    public static List<Long> getAllToOrg(String fromViewType, String toViewType, Long orgId, boolean includeSelf) {
        return related("fromorg", fromViewType, toViewType, "toorg", orgId, includeSelf ? toViewType : null);
    }

    public static List<Long> getBizRelationOrgIds(OrgRelationParam param) {
        if ("toorg".equals(param.getDirectViewType())) {
            return getAllToOrg(param.getFromViewType(), param.getToViewType(), param.getOrgId(), param.isIncludeSelf());
        }
        return related("toorg", param.getFromViewType(), param.getToViewType(), "fromorg", param.getOrgId(),
                param.isIncludeSelf() ? param.getFromViewType() : null);
    }

    /** The given orgs, in order, that hold the duty. */
    public static List<Long> filterOrgDuty(List<Long> orgIds, String viewType) {
        List<Long> holders = getAllOrg(viewType);
        List<Long> filtered = new ArrayList<>();
        for (Long orgId : orgIds) {
            if (holders.contains(orgId)) {
                filtered.add(orgId);
            }
        }
        return filtered;
    }

    public static List<Long> getAllOrg(String viewType) {
        List<Long> orgIds = new ArrayList<>();
        for (DynamicObject duty : QueryServiceHelper.query("bos_org_duty", "org",
                new QFilter[] {new QFilter("viewtype", "=", viewType)})) {
            if (!orgIds.contains(duty.getLong("org"))) {
                orgIds.add(duty.getLong("org"));
            }
        }
        return orgIds;
    }

    private static List<Long> related(String knownSide, String fromViewType, String toViewType, String otherSide,
            Long orgId, String selfDuty) {
        List<Long> orgIds = new ArrayList<>();
        if (selfDuty != null && getAllOrg(selfDuty).contains(orgId)) {
            orgIds.add(orgId);
        }
        QFilter filter = new QFilter(knownSide, "=", orgId);
        filter.and("fromviewtype", "=", fromViewType);
        filter.and("toviewtype", "=", toViewType);
        for (DynamicObject relation : QueryServiceHelper.query("bos_org_relation", otherSide, filter.toArray())) {
            if (!orgIds.contains(relation.getLong(otherSide))) {
                orgIds.add(relation.getLong(otherSide));
            }
        }
        return orgIds;
    }
}
