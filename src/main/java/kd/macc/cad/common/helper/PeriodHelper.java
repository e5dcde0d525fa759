/*
 * One query over bd_period fills a map from period id to end date.
 */
package kd.macc.cad.common.helper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class PeriodHelper {

    /**
     * 期间id -> 期间结束日期，取自 bd_period
     */
    public static Map<Long, Date> getEndDateByPeriod(Set<Long> periodIds) {
        Map<Long, Date> endDates = new HashMap<>(16);
        // Ids with no bd_period row are simply absent, so get on them returns null.
        QFilter filter = new QFilter("id", "in", periodIds);
        for (DynamicObject period : QueryServiceHelper.query("bd_period", "id,enddate", filter.toArray())) {
            endDates.put(period.getLong("id"), period.getDate("enddate"));
        }
        return endDates;
    }
}
