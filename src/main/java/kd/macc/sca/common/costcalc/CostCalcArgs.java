/*
 * Holds the parameters of one cost calculation or check run and converts them to and from a JSON
 * string. fromJSONString reads the JSON key by key, accepting two spellings for several fields,
 * and fills a fresh instance through its setters and through the live collections its getters
 * return. toJSONString writes the fields back, using the first spelling of each pair, which
 * fromJSONString accepts. Dates use the pattern "yyyy-MM-dd HH:mm:ss" in both directions. Not
 * every field round-trips: manuOrgId and isEnableMulFactory are written but not read, and
 * checkItemList is read but not written.
 */
package kd.macc.sca.common.costcalc;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

/**
 * Serializable, so every field type here is serializable too (Long, Date, BigDecimal, String and
 * the java.util collections).
 */
public class CostCalcArgs implements Serializable {
	protected static final Log logger = LogFactory.getLog(CostCalcArgs.class);

	private static final long serialVersionUID = 6728258600214533856L;

	private Date startTime; // 计算启动时间

	private Long orgId;

	private Long costAccountId;

	private Long costTypeId;

	private Long currencyId;

	// 可以批量成本中心一起核算
	private List<Long> costCenterIds = new ArrayList<>(10);

	private Long manuOrgId; // 制造工厂，单个

	private Long periodId;

	private Long prePeriodId;

	private Date startDate;

	private Date endDate;

	/**
	 * A set, so duplicate cost object IDs in the input collapse to one entry.
	 */
	private Set<Long> costObjectIds = new HashSet<>();

	/**
	 * Keyed by Long, but JSON object keys are strings, so both directions convert the key (for
	 * example "1001" becomes 1001L and back).
	 */
	private Map<Long, Integer> ccAndCoInfos = new HashMap<>();

	/**
	 * Stays at 0.01 unless the JSON supplies maxDiffRate. Because it is non-null by default,
	 * toJSONString writes it unless a caller sets it to null.
	 */
	private BigDecimal maxDiffRate = new BigDecimal("0.01");

	/**
	 * Stays at -0.01 unless the JSON supplies minDiffRate. It is serialized on the same terms as
	 * maxDiffRate.
	 */
	private BigDecimal minDiffRate = new BigDecimal("-0.01");

	private String matCalType; // 材料成本计算方式

	private String mfgCalType; // 加工成本计算方式

	private Long checkConfigId;

	/**
	 * A primitive that defaults to 0, so toJSONString always writes it, as "0" when it was never
	 * set.
	 */
	private int checkWay;

	private Long checkResultId;

	private Integer checkfailCount; // 执行失败数

	private Boolean calc; // 判断是传统工单计算结果校验还是计算后校验

	private Long calcReportId;

	private Long checkReportId;

	private Long taskRecordId;

	private Set<Long> manuOrgIds = new HashSet<>();// 记录当前同一个核算组织下，制造工厂主体

	private List<Long> manuOrgList = new ArrayList<>();// 记录当前同一个核算组织下，制造工厂主体,均摊

	private String appNum; // 记录当前校验方案是哪一个单据的

	private List<Long> checkItemList = new ArrayList<>(10); // 记录当前单据类型选择了的哪些校验项

	/**
	 * Serialized by toJSONString but never read by fromJSONString, so it is false after a round
	 * trip.
	 */
	private boolean isEnableMulFactory = false;

	private boolean isSourceUpdate = false;

	/**
	 * Returns null for blank input. Absent or JSON-null keys leave the defaults in place. A
	 * non-numeric ID throws NumberFormatException, because only date parsing is caught.
	 */
	public static CostCalcArgs fromJSONString(String costParamString) {
		if (StringUtils.isBlank(costParamString)) {
			return null;
		}
		JSONObject checkParamJs = JSONObject.fromObject(costParamString);

		CostCalcArgs args = new CostCalcArgs();
		// When both "org" and "orgId" are present, "orgId" is applied second and wins:
		// {"org":"1","orgId":"2"} gives orgId 2. The costaccount, period and costtypeid pairs
		// below follow the same rule.
		if (isNotNullValue(checkParamJs, "org")) {
			args.setOrgId(Long.parseLong(checkParamJs.getString("org")));
		}
		if (isNotNullValue(checkParamJs, "orgId")) {
			args.setOrgId(Long.parseLong(checkParamJs.getString("orgId")));
		}

		if (isNotNullValue(checkParamJs, "costaccount")) {
			args.setCostAccountId(Long.parseLong(checkParamJs.getString("costaccount")));
		}
		if (isNotNullValue(checkParamJs, "costAcctId")) {
			args.setCostAccountId(Long.parseLong(checkParamJs.getString("costAcctId")));
		}

		if (isNotNullValue(checkParamJs, "period")) {
			args.setPeriodId(Long.parseLong(checkParamJs.getString("period")));
		}

		if (isNotNullValue(checkParamJs, "periodId")) {
			args.setPeriodId(Long.parseLong(checkParamJs.getString("periodId")));
		}

		// Both dates share one try block, so a bad startDate also skips endDate. The failure is
		// only logged, and the getters then report the current time for any date left unset.
		try {
			// A new formatter is created on each call, so no SimpleDateFormat instance, which is
			// not thread-safe, is shared between calls.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if (isNotNullValue(checkParamJs, "startDate")) {
				args.setStartDate(simpleDateFormat.parse(checkParamJs.getString("startDate")));
			}
			if (isNotNullValue(checkParamJs, "endDate")) {
				args.setEndDate(simpleDateFormat.parse(checkParamJs.getString("endDate")));
			}

		} catch (ParseException e) {
			logger.error("日期解析失败", e);
		}
		if (isNotNullValue(checkParamJs, "currencyId")) {
			args.setCurrencyId(Long.parseLong(checkParamJs.getString("currencyId")));
		}

		// Unlike the org pairs, here the first spelling takes precedence. "costCenterIds" is read
		// only when "costcenters" is absent or null. Each element goes through toString, so both 5
		// and "5" parse.
		if (isNotNullValue(checkParamJs, "costcenters")) {
			JSONArray array = checkParamJs.getJSONArray("costcenters");
			for (Object item : array) {
				if (item != null) {
					args.getCostCenterIds().add(Long.parseLong(item.toString()));
				}
			}
		} else if (isNotNullValue(checkParamJs, "costCenterIds")) {
			JSONArray array = checkParamJs.getJSONArray("costCenterIds");
			for (Object item : array) {
				if (item != null) {
					args.getCostCenterIds().add(Long.parseLong(item.toString()));
				}
			}
		}

		// Elements are added to the existing set, so IDs already present stay and duplicates
		// collapse.
		if (isNotNullValue(checkParamJs, "manuOrgIds")) {
			JSONArray array = checkParamJs.getJSONArray("manuOrgIds");
			for (Object item : array) {
				if (item != null) {
					args.getManuOrgIds().add(Long.parseLong(item.toString()));
				}
			}
		}

		// A list, so order and duplicates from the JSON array are kept as given.
		if (isNotNullValue(checkParamJs, "manuOrgList")) {
			JSONArray array = checkParamJs.getJSONArray("manuOrgList");
			for (Object item : array) {
				if (item != null) {
					args.getManuOrgList().add(Long.parseLong(item.toString()));
				}
			}
		}

		// "costobjects" takes precedence over "costObjects", which is read only when the first is
		// missing or null.
		if (isNotNullValue(checkParamJs, "costobjects")) {
			JSONArray array = checkParamJs.getJSONArray("costobjects");
			for (Object item : array) {
				if (item != null) {
					args.getCostObjectIds().add(Long.parseLong(item.toString()));
				}
			}
		} else if (isNotNullValue(checkParamJs, "costObjects")) {
			JSONArray array = checkParamJs.getJSONArray("costObjects");
			for (Object item : array) {
				if (item != null) {
					args.getCostObjectIds().add(Long.parseLong(item.toString()));
				}
			}
		}

		// Keys and values are both parsed from their string forms, so {"7":"2"} and {"7":2} both
		// yield the entry 7L to 2.
		if (isNotNullValue(checkParamJs, "ccAndCoInfos")) {
			JSONObject map = checkParamJs.getJSONObject("ccAndCoInfos");
			Iterator iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				args.getCcAndCoInfos().put(Long.parseLong(entry.getKey().toString()),
						Integer.parseInt(entry.getValue().toString()));
			}
		}

		if (isNotNullValue(checkParamJs, "costtypeid")) {
			args.setCostTypeId(Long.parseLong(checkParamJs.getString("costtypeid")));
		}
		if (isNotNullValue(checkParamJs, "costTypeId")) {
			args.setCostTypeId(Long.parseLong(checkParamJs.getString("costTypeId")));
		}

		if (isNotNullValue(checkParamJs, "matCalType")) {
			args.setMatCalType(checkParamJs.getString("matCalType"));
		}
		if (isNotNullValue(checkParamJs, "mfgCalType")) {
			args.setMfgCalType(checkParamJs.getString("mfgCalType"));
		}
		// BigDecimal built from the string keeps the given scale, so "0.050" stays 0.050.
		if (isNotNullValue(checkParamJs, "maxDiffRate")) {
			args.setMaxDiffRate(new BigDecimal(checkParamJs.getString("maxDiffRate")));
		}
		if (isNotNullValue(checkParamJs, "minDiffRate")) {
			args.setMinDiffRate(new BigDecimal(checkParamJs.getString("minDiffRate")));
		}

		if (isNotNullValue(checkParamJs, "checkway")) {
			args.setCheckWay(Integer.parseInt(checkParamJs.getString("checkway")));
		}

		if (isNotNullValue(checkParamJs, "checkResultId")) {
			args.setCheckResultId(Long.parseLong(checkParamJs.getString("checkResultId")));
		}

		if (isNotNullValue(checkParamJs, "checkfailCount")) {
			args.setCheckfailCount(Integer.parseInt(checkParamJs.getString("checkfailCount")));
		}

		// Boolean.parseBoolean yields true only for "true", ignoring case. Any other text sets
		// calc to false, not null.
		if (isNotNullValue(checkParamJs, "calc")) {
			args.setCalc(Boolean.parseBoolean(checkParamJs.getString("calc")));
		}

		if (isNotNullValue(checkParamJs, "taskRecordId")) {
			args.setTaskRecordId(Long.parseLong(checkParamJs.getString("taskRecordId")));
		}

		if (isNotNullValue(checkParamJs, "calcReportId")) {
			args.setCalcReportId(Long.parseLong(checkParamJs.getString("calcReportId")));
		}

		if (isNotNullValue(checkParamJs, "checkReportId")) {
			args.setCheckReportId(Long.parseLong(checkParamJs.getString("checkReportId")));
		}

		if (isNotNullValue(checkParamJs, "appNum")) {
			args.setAppNum(checkParamJs.getString("appNum"));
		}

		// Only ever filled here. It has no setter and toJSONString does not write it.
		if (isNotNullValue(checkParamJs, "checkItemList")) {
			JSONArray array = checkParamJs.getJSONArray("checkItemList");
			for (Object item : array) {
				if (item != null) {
					args.getCheckItemList().add(Long.parseLong(item.toString()));
				}
			}
		}

		if (isNotNullValue(checkParamJs, "isSourceUpdate")) {
			args.setIsSourceUpdate(checkParamJs.getBoolean("isSourceUpdate"));
		}

		return args;
	}

	/**
	 * Treats a key as absent when it is missing, when json-lib holds it as JSONNull (a literal
	 * JSON null), or when it maps to Java null.
	 */
	private static boolean isNotNullValue(JSONObject checkParamJs, String key) {
		if (!checkParamJs.containsKey(key)) {
			return false;
		}
		Object value = checkParamJs.get(key);
		if (value instanceof JSONNull) {
			return false;
		}
		return value != null;
	}

	/**
	 * Returns null for null args. Each key is accumulated once on a fresh object, so accumulate
	 * acts like put and never builds an array from repeated keys.
	 */
	public static String toJSONString(CostCalcArgs args) {
		if (args == null) {
			return null;
		}
		JSONObject params = new JSONObject();

		// IDs are written as numbers, except costtypeid and taskRecordId, which are written as
		// strings. fromJSONString reads all of them through getString, so either form is accepted.
		if (args.getOrgId() != null) {
			params.accumulate("org", args.getOrgId());
		}

		if (args.getCostAccountId() != null) {
			params.accumulate("costaccount", args.getCostAccountId());
		}

		if (args.getPeriodId() != null) {
			params.accumulate("period", args.getPeriodId());
		}

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// getStartDate substitutes the current time when unset, so this key is always written. A
		// round trip therefore turns an unset date into the serialization time; the same holds for
		// endDate.
		if (args.getStartDate() != null) {
			params.accumulate("startDate", simpleDateFormat.format(args.getStartDate()));
		}

		if (args.getEndDate() != null) {
			params.accumulate("endDate", simpleDateFormat.format(args.getEndDate()));
		}

		if (args.getCurrencyId() != null) {
			params.accumulate("currencyId", args.getCurrencyId());
		}

		// Always written, even when empty, so the reader receives [] rather than a missing key.
		JSONArray array = new JSONArray();
		if (!args.getCostCenterIds().isEmpty()) {
			for (Long costCenterId : args.getCostCenterIds()) {
				array.add(costCenterId);
			}
		}
		params.accumulate("costcenters", array);

		params.accumulate("entrycostcenters", new JSONArray());// 始终为空数组

		JSONArray arrayCo = new JSONArray();
		if (!args.getCostObjectIds().isEmpty()) {
			for (Long costObjectId : args.getCostObjectIds()) {
				arrayCo.add(costObjectId);
			}
		}
		params.accumulate("costobjects", arrayCo);

		// Omitted when empty, and fromJSONString then leaves the map empty, so the result is the
		// same either way.
		if (!args.getCcAndCoInfos().isEmpty()) {
			JSONObject map = new JSONObject();
			for (Map.Entry<Long, Integer> entry : args.getCcAndCoInfos().entrySet()) {
				map.put(entry.getKey().toString(), entry.getValue());
			}
			params.accumulate("ccAndCoInfos", map);
		}

		if (args.getMatCalType() != null) {
			params.accumulate("matCalType", args.getMatCalType());
		}

		if (args.getMfgCalType() != null) {
			params.accumulate("mfgCalType", args.getMfgCalType());
		}

		if (args.getCostTypeId() != null) {
			params.accumulate("costtypeid", args.getCostTypeId().toString());
		}

		if (args.getMaxDiffRate() != null) {
			params.accumulate("maxDiffRate", args.getMaxDiffRate());
		}

		if (args.getMinDiffRate() != null) {
			params.accumulate("minDiffRate", args.getMinDiffRate());
		}

		params.accumulate("checkway", String.valueOf(args.getCheckWay()));

		if (args.getCheckResultId() != null) {
			params.accumulate("checkResultId", args.getCheckResultId());
		}

		if (args.getCheckfailCount() != null) {
			params.accumulate("checkfailCount", args.getCheckfailCount());
		}

		// Written only when set, so an unset Boolean stays null after a round trip instead of
		// becoming false.
		if (args.isCalc() != null) {
			params.accumulate("calc", args.isCalc());
		}

		if (args.getTaskRecordId() != null) {
			params.accumulate("taskRecordId", args.getTaskRecordId().toString());
		}

		if (args.getCalcReportId() != null) {
			params.accumulate("calcReportId", args.getCalcReportId());
		}

		if (args.getCheckReportId() != null) {
			params.accumulate("checkReportId", args.getCheckReportId());
		}

		if (args.getManuOrgId() != null) {
			params.accumulate("manuOrgId", args.getManuOrgId());
		}

		if (args.getAppNum() != null) {
			params.accumulate("appNum", args.getAppNum());
		}

		JSONArray arrayMo = new JSONArray();
		// Guarded because setManuOrgIds can replace the default set with null. manuOrgList has the
		// same guard below.
		if (args.getManuOrgIds() != null) {
			for (Long manuorgId : args.getManuOrgIds()) {
				arrayMo.add(manuorgId);
			}
		}
		params.accumulate("manuOrgIds", arrayMo);


		JSONArray arrayMoL = new JSONArray();
		if (args.getManuOrgList() != null) {
			for (Long manuorgId : args.getManuOrgList()) {
				arrayMoL.add(manuorgId);
			}
		}
		params.accumulate("manuOrgList", arrayMoL);

		// Reads the field directly. fromJSONString has no matching branch for this key.
		params.accumulate("isEnableMulFactory", args.isEnableMulFactory);

		params.accumulate("isSourceUpdate", args.getIsSourceUpdate());

		return params.toString();
	}

	public Long getOrgId() {
		return orgId;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public Long getCostAccountId() {
		return costAccountId;
	}

	public void setCostAccountId(Long costAccountId) {
		this.costAccountId = costAccountId;
	}

	public Long getCostTypeId() {
		return costTypeId;
	}

	public void setCostTypeId(Long costTypeId) {
		this.costTypeId = costTypeId;
	}

	public Long getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(Long currencyId) {
		this.currencyId = currencyId;
	}

	/**
	 * Returns the live list. Adding to it changes this instance, which is how fromJSONString fills
	 * it.
	 */
	public List<Long> getCostCenterIds() {
		return costCenterIds;
	}

	public void setCostCenterIds(List<Long> costCenterIds) {
		this.costCenterIds = costCenterIds;
	}

	public Long getPeriodId() {
		return periodId;
	}

	public void setPeriodId(Long periodId) {
		this.periodId = periodId;
	}

	public Long getPrePeriodId() {
		return prePeriodId;
	}

	public void setPrePeriodId(Long prePeriodId) {
		this.prePeriodId = prePeriodId;
	}

	/**
	 * Never returns null: when unset it returns a new current Date on every call, so two calls can
	 * differ.
	 */
	public Date getStartDate() {
		return startDate == null ? new Date() : startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * Same fallback as getStartDate: returns the current time whenever endDate is unset.
	 */
	public Date getEndDate() {
		return endDate == null ? new Date() : endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Set<Long> getCostObjectIds() {
		return costObjectIds;
	}

	public void setCostObjectIds(Set<Long> costObjectIds) {
		this.costObjectIds = costObjectIds;
	}

	public Map<Long, Integer> getCcAndCoInfos() {
		return ccAndCoInfos;
	}

	public void setCcAndCoInfos(Map<Long, Integer> ccAndCoInfos) {
		this.ccAndCoInfos = ccAndCoInfos;
	}

	public BigDecimal getMaxDiffRate() {
		return maxDiffRate;
	}

	public void setMaxDiffRate(BigDecimal maxDiffRate) {
		this.maxDiffRate = maxDiffRate;
	}

	public BigDecimal getMinDiffRate() {
		return minDiffRate;
	}

	public void setMinDiffRate(BigDecimal minDiffRate) {
		this.minDiffRate = minDiffRate;
	}

	public String getMatCalType() {
		return matCalType;
	}

	public void setMatCalType(String matCalType) {
		this.matCalType = matCalType;
	}

	public String getMfgCalType() {
		return mfgCalType;
	}

	public void setMfgCalType(String mfgCalType) {
		this.mfgCalType = mfgCalType;
	}

	public Long getCheckConfigId() {
		return checkConfigId;
	}

	public void setCheckConfigId(Long checkConfigId) {
		this.checkConfigId = checkConfigId;
	}

	public int getCheckWay() {
		return checkWay;
	}

	public void setCheckWay(int checkWay) {
		this.checkWay = checkWay;
	}

	public Long getCheckResultId() {
		return checkResultId;
	}

	public void setCheckResultId(Long checkResultId) {
		this.checkResultId = checkResultId;
	}

	public Integer getCheckfailCount() {
		return checkfailCount;
	}

	public void setCheckfailCount(Integer checkfailCount) {
		this.checkfailCount = checkfailCount;
	}

	/**
	 * May return null when calc was never set. toJSONString relies on that to omit the key.
	 */
	public Boolean isCalc() {
		return calc;
	}

	public void setCalc(Boolean calc) {
		this.calc = calc;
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

	public Long getManuOrgId() {
		return manuOrgId;
	}

	public void setManuOrgId(Long manuOrgId) {
		this.manuOrgId = manuOrgId;
	}

	public Set<Long> getManuOrgIds() {
		return manuOrgIds;
	}

	public void setManuOrgIds(Set<Long> manuOrgIds) {
		this.manuOrgIds = manuOrgIds;
	}

	public boolean isEnableMulFactory() {
		return isEnableMulFactory;
	}

	public void setEnableMulFactory(boolean isEnableMulFactory) {
		this.isEnableMulFactory = isEnableMulFactory;
	}

	public Long getCheckReportId() {
		return checkReportId;
	}

	public void setCheckReportId(Long checkReportId) {
		this.checkReportId = checkReportId;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public String getAppNum() {
		return appNum;
	}

	public void setAppNum(String appNum) {
		this.appNum = appNum;
	}

	public List<Long> getManuOrgList() {
		return manuOrgList;
	}

	public void setManuOrgList(List<Long> manuOrgList) {
		this.manuOrgList = manuOrgList;
	}

	/**
	 * No setter exists, so callers and fromJSONString add to this list in place.
	 */
	public List<Long> getCheckItemList() {
		return checkItemList;
	}

	public void setIsSourceUpdate(boolean isSourceUpdate) {
		this.isSourceUpdate = isSourceUpdate;
	}

	public boolean getIsSourceUpdate() {
		return this.isSourceUpdate;
	}
}
