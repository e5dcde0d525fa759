/* Host platform stand-in (stubs/): a plain replacement of the platform class this library runs on, with only the members the library calls.
 * Data rules are rows of perm_datarule (user, app, entity, permitem, filter); filter holds a
 * FilterCondition as JSON (see stubs/README.md). */
package kd.bos.permission.api;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/** The stand-in's PermissionService: every rule row of the user holds, all together. */
public class DataRulePermissionService implements PermissionService {

    public QFilter getDataRuleWithoutDim(Long userId, String appId, String entityNum, String permItemId,
            List<Long> orgIds) {
        QFilter filter = new QFilter("user", "=", userId);
        filter.and("app", "=", appId);
        filter.and("entity", "=", entityNum);
        filter.and("permitem", "=", permItemId);
        QFilter rule = null;
        for (DynamicObject row : QueryServiceHelper.query("perm_datarule", "filter", filter.toArray())) {
            FilterBuilder builder = new FilterBuilder(EntityMetadataCache.getDataEntityType(entityNum),
                    SerializationUtils.fromJsonString(row.getString("filter"), FilterCondition.class));
            builder.buildFilter();
            rule = rule == null ? builder.getQFilter() : rule.and(builder.getQFilter());
        }
        return rule;
    }
}
