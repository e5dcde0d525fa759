/*
 * Carries the outcome of a calculation run: an overall success flag, the IDs of the check result,
 * task record and calculation report, a status string, four sets of record IDs and two per-key
 * count maps. The sets and maps start empty and have only getters, so producers fill them in place
 * through the returned references. toString prints every field, which suits a log line.
 */
package kd.macc.sca.common.costcalc;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CostCalcResult {

	private boolean allSuccess; // 全部核算成功

	private Long checkResultId;

	private Long taskRecordId;

	private Long calcReportId;

	private String status;

	private Set<Long> calcResultIds = new HashSet<>();

	private Set<Long> costConfirmIds = new HashSet<>();

	private Set<Long> unabsorbDiffIds = new HashSet<>();

	private Set<Long> totalMfgFeeIds = new HashSet<>();

	/**
	 * Maps a Long key to an Integer count. It starts empty and is filled in place through
	 * getUnAbsorbCoCounts.
	 */
	private Map<Long, Integer> unAbsorbCoCounts = new HashMap<>();

	private Map<Long, Integer> successCoCounts = new HashMap<>();// 记录所有成本对象和其下计算结果的成功数

	public boolean isAllSuccess() {
		return allSuccess;
	}

	public void setAllSuccess(boolean allSuccess) {
		this.allSuccess = allSuccess;
	}

	public Long getCheckResultId() {
		return checkResultId;
	}

	public void setCheckResultId(Long checkResultId) {
		this.checkResultId = checkResultId;
	}

	public Long getTaskRecordId() {
		return taskRecordId;
	}

	public void setTaskRecordId(Long taskRecordId) {
		this.taskRecordId = taskRecordId;
	}

	public Long getCalcReportId() {
		return calcReportId;
	}

	public void setCalcReportId(Long calcReportId) {
		this.calcReportId = calcReportId;
	}

	/**
	 * Returns the live set, so additions by a caller are visible to every holder of this result.
	 * The other set and map getters below work the same way.
	 */
	public Set<Long> getCalcResultIds() {
		return calcResultIds;
	}

	public Set<Long> getCostConfirmIds() {
		return costConfirmIds;
	}

	public Set<Long> getUnabsorbDiffIds() {
		return unabsorbDiffIds;
	}

	public Set<Long> getTotalMfgFeeIds() {
		return totalMfgFeeIds;
	}

	public Map<Long, Integer> getSuccessCoCounts() {
		return successCoCounts;
	}

	public Map<Long, Integer> getUnAbsorbCoCounts() {
		return unAbsorbCoCounts;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "CostCalcResult [allSuccess=" + allSuccess + ", checkResultId=" + checkResultId + ", taskRecordId="
				+ taskRecordId + ", calcReportId=" + calcReportId + ", status=" + status + ", calcResultIds="
				+ calcResultIds + ", costConfirmIds=" + costConfirmIds + ", unabsorbDiffIds=" + unabsorbDiffIds
				+ ", totalMfgFeeIds=" + totalMfgFeeIds + ", unAbsorbCoCounts=" + unAbsorbCoCounts + ", successCoCounts="
				+ successCoCounts + "]";
	}
}
