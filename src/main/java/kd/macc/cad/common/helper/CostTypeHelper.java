/*
 * One query with three ANDed conditions returns a row per matching entry. The loop then drops zero
 * ids and repeats before returning a new list, which is empty when nothing matches.
 */
package kd.macc.cad.common.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class CostTypeHelper {

    /**
     * 根据核算成本类型获取模拟成本类型：启用的 cad_costtype 中该成本类型的正向（costtypeattr = "1"）分录成本类型。
     * The ids come once each, in the order the store returns them.
     */
    public static List<Long> getMnCostByHs(Long costTypeId) {
        QFilter filter = new QFilter("id", QCP.equals, costTypeId);
        filter.and("enable", QCP.equals, "1");
        filter.and("costtypeentry.costtypeattr", QCP.equals, "1");
        List<Long> mockCostTypes = new ArrayList<>(10);
        for (DynamicObject costType : QueryServiceHelper.query("cad_costtype", "costtypeentry.costtype.id as costtype",
                new QFilter[] {filter})) {
            Long mockCostType = costType.getLong("costtype");
            // contains scans the whole list, so each row costs time linear in the ids kept so far.
            if (mockCostType != 0L && !mockCostTypes.contains(mockCostType)) {
                mockCostTypes.add(mockCostType);
            }
        }
        return mockCostTypes;
    }
}
