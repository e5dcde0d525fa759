/*
 * Existence check: any cad_sysparam row for the org with the flag true gives true, and no such row
 * gives false.
 */
package kd.macc.cad.common.helper;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class OrgHelper {

    /**
     * 核算组织是否启用多工厂管理：cad_sysparam 中该组织有 enablemultifactory 为 true 的行
     */
    public static boolean isOrgEnableMultiFactory(Long orgId) {
        QFilter filter = new QFilter("org", "=", orgId);
        filter.and("enablemultifactory", "=", true);
        return QueryServiceHelper.queryOne("cad_sysparam", "org", filter.toArray()) != null;
    }
}
