/* Host platform stand-in (stubs/): a plain replacement of the platform class this library runs on, with only the members the library calls. */
package kd.bos.servicehelper.basedata;

import java.util.List;

import kd.bos.orm.query.QFilter;

/** Base data is usable by the org in its row's useorg column. */
public class BaseDataServiceHelper {

    /** Keeps the rows usable by any of the orgs; null for no orgs. */
    public static QFilter getBaseDataFilter(String entityName, List<Long> orgIds, boolean includeSelf) {
        return orgIds == null || orgIds.isEmpty() ? null : new QFilter("useorg", "in", orgIds);
    }

    public static QFilter getBaseDataFilter(String entityName, Long orgId) {
        return new QFilter("useorg", "=", orgId);
    }
}
