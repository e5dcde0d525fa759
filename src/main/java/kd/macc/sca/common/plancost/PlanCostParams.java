/*
 * Carries plan-cost parameters as a serializable bean: an organization id that starts at zero and
 * a list of string-to-Long maps for cost algorithms, each held by plain getters and setters.
 */
package kd.macc.sca.common.plancost;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlanCostParams implements Serializable {

    private Long org = 0L; // 组织

    List<Map<String, Long>> costTypeMap = new ArrayList<Map<String, Long>>(); // 成本算法

    public Long getOrg() {
        return org;
    }

    public void setOrg(Long org) {
        this.org = org;
    }

    public List<Map<String, Long>> getCostTypeMap() {
        return costTypeMap;
    }

    public void setCostTypeMap(List<Map<String, Long>> costTypeMap) {
        this.costTypeMap = costTypeMap;
    }


}
