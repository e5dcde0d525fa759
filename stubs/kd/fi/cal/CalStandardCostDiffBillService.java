/* Outside service replacement (stubs/): stands in for the inventory-costing application's
 * standard-cost difference service, which cannot be had here. It creates and stores real cost
 * adjustment bills (entity cal_costadjustbill) in the platform stand-in's store. */
package kd.fi.cal;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class CalStandardCostDiffBillService {

    private static final AtomicLong BILL_SEQUENCE = new AtomicLong();

    /**
     * One cost adjustment bill per parameter map, saved with the map's values and a new id and
     * bill number. For each ddiff_* amount in a map the answer holds {id, billno} under
     * "<srcbillentryid>_<ddiff type>" and "<srcbillid>_<ddiff type>".
     */
    public Map<String, Map<String, Object>> buildDiffBill(Set<Map<String, Object>> params) {
        Map<String, Map<String, Object>> result = new HashMap<>();
        for (Map<String, Object> param : params) {
            DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("cal_costadjustbill");
            for (Map.Entry<String, Object> value : param.entrySet()) {
                bill.set(value.getKey(), value.getValue());
            }
            bill.set("billno", String.format("CA%08d", BILL_SEQUENCE.incrementAndGet()));
            SaveServiceHelper.save(new DynamicObject[] {bill});
            Map<String, Object> created = new HashMap<>();
            created.put("id", bill.getLong("id"));
            created.put("billno", bill.getString("billno"));
            for (Map.Entry<String, Object> value : param.entrySet()) {
                if (value.getKey().startsWith("ddiff_") && value.getValue() instanceof BigDecimal) {
                    result.put(param.get("srcbillentryid") + "_" + value.getKey(), created);
                    result.put(param.get("srcbillid") + "_" + value.getKey(), created);
                }
            }
        }
        return result;
    }
}
