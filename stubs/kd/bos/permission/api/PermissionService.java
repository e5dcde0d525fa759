/* Host platform stand-in (stubs/): a plain replacement of the platform class this library runs on, with only the members the library calls. */
package kd.bos.permission.api;

import java.util.List;

import kd.bos.orm.query.QFilter;

public interface PermissionService {

    /** The user's data rule for the app, entity and permission item as a filter; null where there is none. */
    QFilter getDataRuleWithoutDim(Long userId, String appId, String entityNum, String permItemId, List<Long> orgIds);
}
