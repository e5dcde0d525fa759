/* Host platform stand-in (stubs/): a plain replacement of the platform class this library runs on, with only the members the library calls.
 * A user's org rights are rows of perm_userorg (user, org, allorg); permission items granted are
 * rows of perm_userpermitem (user, app, entity, permitem). */
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;

public class PermissionServiceHelper {

    /** The user's orgs; all-org rights when any of the user's rows has allorg true. */
    public static HasPermOrgResult getUserHasPermOrgs(long userId) {
        List<Long> orgIds = new ArrayList<>();
        boolean allOrgs = false;
        for (DynamicObject right : QueryServiceHelper.query("perm_userorg", "org,allorg",
                new QFilter[] {new QFilter("user", "=", userId)})) {
            allOrgs |= right.getBoolean("allorg");
            if (right.getLong("org") != 0L && !orgIds.contains(right.getLong("org"))) {
                orgIds.add(right.getLong("org"));
            }
        }
        return new HasPermOrgResult(orgIds, allOrgs);
    }

    public static boolean hasSpecificPerm(long userId, String appId, String entityNum, String permItemId) {
        QFilter filter = new QFilter("user", "=", userId);
        filter.and("app", "=", appId);
        filter.and("entity", "=", entityNum);
        filter.and("permitem", "=", permItemId);
        return QueryServiceHelper.queryOne("perm_userpermitem", "user", filter.toArray()) != null;
    }
}
