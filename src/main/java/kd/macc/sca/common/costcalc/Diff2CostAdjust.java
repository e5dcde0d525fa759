/*
 * Turns completion-variance bills into cost-adjustment requests for the inventory costing service
 * and writes the returned adjustment bill ids and numbers back onto the bill entries.
 * calCostBillService first calls loadWareHouseRateByFacted, which fills invbillInfo and
 * costobectVersionMap and returns each detail row's share of a cost object's output quantity.
 * getCostAdjustParam then splits every entry amount by those shares and merges the results into
 * parameter maps. checkCostAdjustamt puts the rounding remainder on one row. The instance keeps
 * caches for currency precision, period end dates and reduction strategy, and these survive
 * between calls on the same object.
 */
package kd.macc.sca.common.costcalc;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.macc.cad.common.helper.PeriodHelper;
import kd.macc.cad.common.utils.CadEmptyUtils;
import kd.macc.cad.common.utils.DateUtils;

/**
 *  完工差异区分生成对应调整单
 */
public class Diff2CostAdjust {
	private static final Log logger = LogFactory.getLog(Diff2CostAdjust.class);
	/**
	 * Separator used in every composite key built here, both org#costaccount strategy keys and the
	 * rate keys that getDetailInfo splits apart again.
	 */
	private static final String SPILTSIGN = "#";
	/**
	 * Serves as the fallback amount precision and as the scale of the warehouse rate division.
	 */
	private static final int DEFAULT_PRECISION = 10;
	/**
	 * Cache keyed by currency id and never cleared, so one instance queries bd_currency at most
	 * once per currency.
	 */
	private Map<Long, Integer> currencyAmtPrecision = new HashMap<>();// 币别精度

	/**
	 * Maps a period id to its end date. getReductStrategyAndPeriodDate fills it and
	 * createDiffRowParam reads it for bizdate and bookdate.
	 */
	private Map<Long, Date> bizdateMap = new HashMap<>(16);
	/**
	 * 维度：核算组织#成本账簿，举例：
	 * 100#50000
	 */
	private Map<String, String> reductStrategy = new HashMap<>(16);

	private Integer loadCurrencyAmtPrecision(Long currencyId) {
		// A null or zero currency id skips the lookup and the cache and gets precision 10.
		if (currencyId == null || Long.compare(0L, currencyId) == 0) {
			return DEFAULT_PRECISION;
		}

		// The precision is cached even when no bd_currency row is found, in which case the stored
		// value is the fallback 10.
		if (!currencyAmtPrecision.containsKey(currencyId)) {
			int amtprecision = DEFAULT_PRECISION;
			QFilter cur = new QFilter("id", "=", currencyId);
			DynamicObject currency_amt = QueryServiceHelper.queryOne("bd_currency", "amtprecision",
					new QFilter[] { cur });
			if (currency_amt != null) {
				amtprecision = currency_amt.getInt("amtprecision");
			}
			currencyAmtPrecision.put(currencyId, amtprecision);
		}
		return currencyAmtPrecision.get(currencyId);
	}

	/**
	 * 完工差异结账后生成成本调整单
	 * 
	 * @param finishDiffBills
	 * @param createType
	 *            单据创建方式
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public DynamicObject[] calCostBillService(DynamicObject[] finishDiffBills, String createType) {
		// 1、对接存货核算系统
		Map<String, Object[]> invbillInfo = new HashMap<>(16);
		// Filled by loadWareHouseRateByFacted with cost object id to bomversion, then read by
		// createDiffRowParam for mversion. The two calls must therefore keep this order.
		Map<Long, Long> costobectVersionMap = new HashMap<>();
		Map<String, BigDecimal> wareHouseRate = loadWareHouseRateByFacted(Arrays.asList(finishDiffBills), invbillInfo,
				costobectVersionMap);
		// 成本调整当作和采购入库一样处理,因此只需要差异金额 来作为成本调整金额
		Set<Map<String, Object>> params = getCostAdjustParam(finishDiffBills, wareHouseRate, invbillInfo, costobectVersionMap, createType);
		// With no parameters the external service is never called and the bills are returned
		// unchanged.
		if (params.size() > 0) {
			Map<String, Map<String, Object>> result = (Map<String, Map<String, Object>>) DispatchServiceHelper
					.invokeBizService("fi", "cal", "CalStandardCostDiffBillService", "buildDiffBill",
							new Object[] { params });
			// A null result leaves every entry without adjustbill and adjustnum, and the same
			// array is returned.
			if (result == null) {
				logger.warn("对接存货核算系统失败，返回null");
				return finishDiffBills;
			}
			logger.info("对接存货系统，返回结果：" + SerializationUtils.toJsonString(result));
			// 匹配结果
			boolean isReturnByEntryId = result.containsKey("srcbillentryid,createtype");
			// 返回map<key,Map> key = 分录id_diffType 或 sourcebill_diffType
			Set<DynamicObject> failFinishDiffs = new HashSet<>();
			Set<DynamicObject> failEntryRows = new HashSet<>();
			for (DynamicObject finishDiffBill : finishDiffBills) {
				String sourcebill = finishDiffBill.getString("id");
				DynamicObjectCollection entryentity = finishDiffBill.getDynamicObjectCollection("entryentity");
				for (DynamicObject entry : entryentity) {
					String diffType = getDiffType(entry.getString("difftype"));
					Map<String, Object> adjustInfo = null;
					String key_entryid = entry.getString("id") + "_" + diffType;
					// The lookup first tries the entry-level key "entryId_diffType". When that
					// yields nothing, it falls back to the bill-level key "billId_diffType".
					if (isReturnByEntryId || result.containsKey(key_entryid)) {
						adjustInfo = result.get(key_entryid);
					}
					if (adjustInfo == null) {
						String key_billid = sourcebill + "_" + diffType;
						adjustInfo = result.get(key_billid);
					}
					// 善意检测
					if (adjustInfo == null) {
						failFinishDiffs.add(finishDiffBill);
						failEntryRows.add(entry);
						continue;
					}
					// 更新成本调整单号
					entry.set("adjustbill", adjustInfo.get("id"));
					entry.set("adjustnum", adjustInfo.get("billno"));
				}
			}

			if (!failEntryRows.isEmpty()) {
				logger.warn(String.format("对接存货核算系统结束，%s张完工结算差异单，%s行分录，没有收到返回的成本调整单内码",
						failFinishDiffs.size(), failEntryRows.size()));
			}
		}
		// The input array is returned with its entries changed in place.
		return finishDiffBills;

	}

	/**
	 * 构造存货传参
	 * 
	 * @param finishDiffBills
	 *            完工差异总账
	 * @param wareHouseRate
	 *            仓库占比
	 * @param invbillInfo
	 *            生成成本核算单时写入的出入库单号
	 * @param costobectVersionMap
	 *            核算对象与版本号的关系
	 * @return 传给存货核算系统的参数
	 */
	private Set<Map<String, Object>> getCostAdjustParam(DynamicObject[] finishDiffBills,
			Map<String, BigDecimal> wareHouseRate, Map<String, Object[]> invbillInfo,
			Map<Long, Long> costobectVersionMap, String createType) {
		Set<Map<String, Object>> params = new HashSet<>(16);
		// 获取核减策略和期间结束日期
		getReductStrategyAndPeriodDate(finishDiffBills, reductStrategy, bizdateMap);
		// Counter shared by all bills in this call, so the markers added at the end of each entry
		// are distinct across the whole request set.
		int i = 0;

		// 补充配置码和跟踪号
		Map<Long, DynamicObject> idCostObjectMap = Maps.newHashMapWithExpectedSize(16);
		Set<Long> costObjectIds = Sets.newHashSetWithExpectedSize(finishDiffBills.length);
		for (DynamicObject finishDiffBill : finishDiffBills) {
			costObjectIds.add(finishDiffBill.getLong("costobject"));
		}
		// Loads configuredcode and tracknumber for every cost object up front. createDiffRowParam
		// looks each one up by the bill's costobject id.
		if (!CadEmptyUtils.isEmpty(costObjectIds)) {
			QFilter qFilter = new QFilter("id", "in", costObjectIds);
			DynamicObjectCollection costObjectList = QueryServiceHelper.query("cad_costobject",
					"id,configuredcode,tracknumber", new QFilter[] { qFilter });
			if (!CadEmptyUtils.isEmpty(costObjectList)) {
				for (DynamicObject costObject : costObjectList) {
					idCostObjectMap.put(costObject.getLong("id"), costObject);
				}
			}
		}

		for (DynamicObject finishDiffBill : finishDiffBills) {
			Long orgId = finishDiffBill.getLong("org");
			String costcenterId = finishDiffBill.getString("costcenter");
			String costObjectId = finishDiffBill.getString("costobject");
			String costaccount = finishDiffBill.getString("costaccount");
			// 判断是否要取消勾选该单据生成成本调整单
			String reductKey = orgId + SPILTSIGN + costaccount;
			// Bills whose org#costaccount strategy is ITEMIZED_REDUCT produce no parameters at
			// all.
			if ("ITEMIZED_REDUCT".equals(reductStrategy.get(reductKey))) {
				continue;
			}
			Map<String, Map<String, Object>> factSubentryParamMap = Maps
					.newHashMapWithExpectedSize(10);
			DynamicObjectCollection entryentity = finishDiffBill.getDynamicObjectCollection("entryentity");
			for (DynamicObject entry : entryentity) {
				// This prefix, org#costcenter#costobject#, has a trailing separator. Because of
				// it, a cost object id 12 does not match rate keys that begin with cost object
				// 123.
				String key = orgId + SPILTSIGN + costcenterId + SPILTSIGN + costObjectId + SPILTSIGN;
				String difftypeField = getDiffType(entry.getString("difftype"));
				Long subelementId = entry.getLong("subelement");
				// 根据当前差异类型、当前要素获取当前分录对应的实耗出库中完成的所有数量百分比
				// 将差异金额按百分比分配到每行，最后一行按尾差计算OK
				List<CostAdjustamt> subEntryRows = new ArrayList<>(10);
				for (Map.Entry<String, BigDecimal> rate : wareHouseRate.entrySet()) {
					// 找到对应差异分录的数据
					if (!rate.getKey().startsWith(key)) {
						continue;
					}
					BigDecimal houseRate = wareHouseRate.get(rate.getKey());
					if (CadEmptyUtils.isEmpty(houseRate)) {
						continue;
					}
					Map<String, Object> info = getDetailInfo(rate.getKey());
					// 根据要素#原成本单分录的信息，保证参数合并，同要素|同分录可以合并参数
					String factelementKey = String.format("%s@%s", subelementId, info.get("sourcebillentry"));
					Map<String, Object> param = factSubentryParamMap.get(factelementKey);
					if (param == null) {
						param = createDiffRowParam(finishDiffBill, entry, costobectVersionMap, idCostObjectMap,
								createType);
						// When the rate key does not split into 11 parts, fillInvBillInfo returns
						// false. The rate is then skipped and the new map is discarded rather than
						// stored.
						if (!fillInvBillInfo(param, rate.getKey(), invbillInfo)) {
							continue;
						}
						factSubentryParamMap.put(factelementKey, param);
					}
					int amtprecision = loadCurrencyAmtPrecision(finishDiffBill.getLong("currency"));
					// Worked example: an entry amount of 100.00 with rate 0.2500000000 gives
					// 25.0000000000. At currency precision 2 that rounds HALF_DOWN to 25.00, and
					// both values go into CostAdjustamt.
					BigDecimal amount = entry.getBigDecimal("amount").multiply(houseRate);
					BigDecimal adjustamt = amount.setScale(amtprecision, RoundingMode.HALF_DOWN);
					// A second amount for the same difftype in the same map is added to the one
					// already there, not put in its place.
					if (param.containsKey(difftypeField)) {
						param.put(difftypeField, adjustamt.add((BigDecimal) param.get(difftypeField)));
					} else {
						param.put(difftypeField, adjustamt);
					}

					CostAdjustamt adjust = new CostAdjustamt(amount, adjustamt, param, houseRate, amtprecision);
					subEntryRows.add(adjust);
				}
				// 如果没有找到实耗出库，则按原实际耗用成本调整单作为成本调整单的字段，成本调整不要处理原单据字段
				// 要素就一行数据，不需要和invbillInfo对接
				if (subEntryRows.isEmpty()) {
					String factelementKey = String.valueOf(subelementId);
					Map<String, Object> param = factSubentryParamMap.get(factelementKey);
					if (param == null) {
						param = createDiffRowParam(finishDiffBill, entry, costobectVersionMap, idCostObjectMap,
								createType);
						/**
						 * 不更新目标成本对象
						 */
						param.put("isupdatecost", false);
						factSubentryParamMap.put(factelementKey, param);
					}
					int amtprecision = loadCurrencyAmtPrecision(finishDiffBill.getLong("currency"));
					BigDecimal amount = entry.getBigDecimal("amount").setScale(amtprecision, RoundingMode.HALF_DOWN);
					// This branch replaces any earlier value of the same difftype field instead of
					// adding to it.
					param.put(difftypeField, amount);
					continue;
				}
				// Spreads the gap between the entry amount and the sum of the rounded shares onto
				// one row. Only maps whose final amount is non-zero come back here, so only those
				// get a marker.
				List<Map<String, Object>> passParams = checkCostAdjustamt(subEntryRows, entry.getBigDecimal("amount"),
						difftypeField);
				for (Map<String, Object> param : passParams) {
					param.put("" + i++, "1");// 加入唯一标记，避免内容相同的传参在Set中被去重
				}
			}
			// Each merged map gets its adjustamt total before it is added to the result set.
			for (Map<String, Object> param : factSubentryParamMap.values()) {
				setAdjustamt(param);
				params.add(param);
			}

		}
		return params;
	}

	/**
	 * Example: ddiff_p 10.00 and ddiff_q -3.00 give adjustamt 7.00. Keys not starting with ddiff_,
	 * including the empty key getDiffType returns for unknown types, are left out.
	 */
	private void setAdjustamt(Map<String, Object> param) {
		BigDecimal sumAmt = BigDecimal.ZERO;
		for (Map.Entry<String, Object> entry : param.entrySet()) {
			if (!entry.getKey().startsWith("ddiff_") || !(entry.getValue() instanceof BigDecimal)) {
				continue;
			}
			sumAmt = sumAmt.add((BigDecimal) entry.getValue());
		}
		param.put("adjustamt", sumAmt);

	}

	/**
	 * 将差异单的信息构造成传参
	 * 
	 * @param finishDiffBill
	 * @param entry
	 * @param costobectVersionMap
	 * @return
	 */
	private Map<String, Object> createDiffRowParam(DynamicObject finishDiffBill, DynamicObject entry,
			Map<Long, Long> costobectVersionMap, Map<Long, DynamicObject> idCostObjectMap, String createType) {
		Map<String, Object> param = new HashMap<>(16);
		param.put("calorg", finishDiffBill.get("org"));
		param.put("costaccount", finishDiffBill.get("costaccount"));
		/**
		 * 业务类型
		 */
		param.put("biztype", "A");
		/**
		 * 业务往来类别
		 */
		param.put("cstype", "bd_supplier");
		/**
		 * 来源单据类别
		 */
		param.put("billsrctype", "D");
		/**
		 * 业务日期，录入日期
		 */
		Object bizDate = DateUtils.getDayStartTime(bizdateMap.get(finishDiffBill.getLong("period")));
		// The period end date taken from bizdateMap is cut to the start of that day and used for
		// both bizdate and bookdate.
		param.put("bizdate", bizDate);
		param.put("bookdate", bizDate);
		/**
		 * 计价货币(本币)
		 */
		param.put("currency", finishDiffBill.get("currency"));
		/**
		 * 物料
		 */
		param.put("material", finishDiffBill.get("material"));
		/**
		 * BOM版本
		 */
		Long version = costobectVersionMap.get(finishDiffBill.getLong("costobject"));
		// The BOM version is sent only when a positive one was loaded for the cost object.
		if (version != null && version > 0l) {
			param.put("mversion", version);
		}
		/***
		 * 配置码
		 */
		long costObjectId = finishDiffBill.getLong("costobject");
		// The map was loaded in getCostAdjustParam from the same costobject ids, so the lookup
		// uses the bill's own cost object.
		DynamicObject costObject = idCostObjectMap.get(costObjectId);
		param.put("configuredcode", costObject.get("configuredcode"));
		/**
		 * 跟踪号
		 */
		param.put("tracknumber", costObject.get("tracknumber"));
		/**
		 * 辅助属性
		 */
		param.put("assist", finishDiffBill.get("auxpty"));
		/**
		 * 单据类型==成本调整单
		 */
		param.put("billtype", 920040553033394176l);
		/**
		 * 基本单位
		 */
		param.put("baseunit", finishDiffBill.get("unit"));
		/**
		 * 库存类型==现存量
		 */
		param.put("invtype", 688884005529250816l);
		/**
		 * 库存状态==合格品
		 */
		param.put("invstatus", 691928582720825344l);
		/**
		 * 货主类型
		 */
		param.put("ownertype", "bos_org");
		/**
		 * 创建类型
		 */
		param.put("createtype", createType);

		/**
		 * 成本要素
		 */
		param.put("costelement", entry.getLong("element"));
		/**
		 * 成本子要素
		 */
		param.put("costsubelement", entry.getLong("subelement"));
		/**
		 * 源单编码
		 */
		param.put("srcbillnum", finishDiffBill.getString("billno"));
		/**
		 * 源单分录行号
		 */
		param.put("srcentryseq", entry.getLong("seq"));
		/**
		 * 源单id
		 */
		param.put("srcbillid", finishDiffBill.getLong("id"));
		/**
		 * 源单分录id
		 */
		param.put("srcbillentryid", entry.getLong("id"));
		/**
		 * 业务实体标识
		 */
		param.put("srcbizentityobject", "sca_finishdiffbill");
		/**
		 * 来源系统
		 */
		param.put("srcsys", "B");
		return param;
	}

	/**
	 * 将出入库的信息填入
	 * 
	 * @param param
	 * @param key
	 * @param invbillInfo
	 */
	private boolean fillInvBillInfo(Map<String, Object> param, String key, Map<String, Object[]> invbillInfo) {
		// Everything the map holds comes from splitting the rate key. An empty map means the key
		// was malformed and tells the caller to drop the row.
		Map<String, Object> info = getDetailInfo(key);
		if (info.size() == 0) {
			return false;
		}
		// The key has the same costaccount@sourcebillentry shape that
		// getCalCostRecordInfoByBizEntryId uses. The array indexes read below follow that method's
		// array order.
		String invKey = String.format("%s@%s", param.get("costaccount"), info.get("sourcebillentry"));// 活用成本账簿
		// Without a matching cost record, the inventory bill fields are left out, but warehouse,
		// owner and lot are still set and true is returned.
		if (invbillInfo.containsKey(invKey)) {
			Object[] srcInfomap = invbillInfo.get(invKey);
			param.put("invbillnum", srcInfomap[0]);
			param.put("inventryseq", srcInfomap[1]);
			param.put("invbillid", srcInfomap[2]);
			param.put("invbillentryid", srcInfomap[3]);
			param.put("ecostcenter", srcInfomap[4]);
			param.put("storageorgunit", srcInfomap[5]);
			param.put("noupdatecalfields", srcInfomap[6]);
		}
		// 业务实体标识
		param.put("invbizentityobject", "im_mdc_mftmanuinbill");
		// 仓库，一定有值，且有且只有一个
		param.put("warehouse", Long.valueOf(String.valueOf(info.get("warehouse"))));
		// 库位
		if (info.get("location") != null && !"0".equals(String.valueOf(info.get("location")))) {
			param.put("location", Long.valueOf(String.valueOf(info.get("location"))));
		}
		// The owner comes from the sixth key segment. In keys built by loadWareHouseRateByFacted
		// that segment holds the wareinorg value.
		param.put("owner", info.get("owner") != null ? Long.parseLong(String.valueOf(info.get("owner"))) : 0L);
		param.put("lot", info.get("lot"));
		return true;

	}

	/**
	 * 针对每个同要素同出库获得所有子分录的传参，需对最大一行做校验尾差处理
	 * 
	 * @param entryRowParams
	 *            每个同要素同出库获得所有子分录的传参
	 * @param totalAmount
	 *            总金额
	 * @param diffField
	 *            当前要素的差异类型
	 */
	private List<Map<String, Object>> checkCostAdjustamt(List<CostAdjustamt> entryRowParams, BigDecimal totalAmount,
			String diffField) {
		List<Map<String, Object>> passParams = new ArrayList<>(entryRowParams.size());
		if (entryRowParams.isEmpty()) {
			return passParams;
		}
		// 精度尾差 ，总金额 减去 所有子分录的成本调整单的金额
		BigDecimal diffAmount;
		// 获取最大的一行作为尾差行
		CostAdjustamt maxAmountRow = entryRowParams.get(entryRowParams.size() - 1);
		BigDecimal sumAmount = BigDecimal.ZERO;
		for (CostAdjustamt row : entryRowParams) {
			if (row.getAdjustamt().compareTo(maxAmountRow.getAdjustamt()) > 0) {
				maxAmountRow = row;
			}
			sumAmount = sumAmount.add(row.getAdjustamt());
		}
		// Worked example: a total of 100.00 split three ways at 0.3333333333 gives 33.33 each,
		// which sums to 99.99. The 0.01 remainder goes to the last row, making it 33.34.
		diffAmount = totalAmount.subtract(sumAmount);
		maxAmountRow.setAdjustamt(diffAmount.add(maxAmountRow.getAdjustamt()));
		// Every row's final amount is written back to its param. A row whose amount ends at zero
		// after the remainder is added is not returned.
		for (CostAdjustamt row : entryRowParams) {
			row.getParam().put(diffField, row.getAdjustamt());// 回写到传参里
			if (BigDecimal.ZERO.compareTo(row.getAdjustamt()) == 0) {
				continue;
			}
			passParams.add(row.getParam());
		}
		return passParams;
	}

	/**
	 * @param finishDiffBills
	 *            完工差异总账
	 * @param reductStrategy
	 *            维度：核算组织#成本账簿
	 * @param bizdateMap
	 */
	private void getReductStrategyAndPeriodDate(DynamicObject[] finishDiffBills, Map<String, String> reductStrategy,
			Map<Long, Date> bizdateMap) {
		Set<Long> orgIds = new HashSet<>(16);
		Set<Long> costAccounts = new HashSet<>(16);
		Set<Long> periods = new HashSet<>(16);

		for (DynamicObject finishDiffBill : finishDiffBills) {
			orgIds.add(finishDiffBill.getLong("org"));
			costAccounts.add(finishDiffBill.getLong("costaccount"));
			periods.add(finishDiffBill.getLong("period"));
		}
		QFilter orgQF = new QFilter("org", "in", orgIds);
		QFilter costAccountQF = new QFilter("costaccount", "in", costAccounts);
		// Loads every parameter whose org and cost account are in the two id sets. The keys are
		// stored as org#costaccount so they match the check in getCostAdjustParam.
		DynamicObject[] sysparams = BusinessDataServiceHelper.load("cad_sysparam",
				"org,costaccount,reductstrategy", new QFilter[] { orgQF, costAccountQF });
		for (DynamicObject sysparam : sysparams) {
			Long orgId = sysparam.getLong("org.id");
			String costAccount = sysparam.getString("costaccount.id");
			String reductstrategy = sysparam.getString("reductstrategy");
			String key = orgId + SPILTSIGN + costAccount;
			reductStrategy.put(key, reductstrategy);
		}
		// Stores each period's end date for createDiffRowParam.
		bizdateMap.putAll(PeriodHelper.getEndDateByPeriod(periods));
	}

	/**
	 * 根据来源单查询入库单的组织
	 * 
	 * @param sourceBill
	 * @return
	 */
	@SuppressWarnings("unused")
	private Map<Long, Long> getStorageOrg(Set<String> sourceBill) {
		Map<Long, Long> storageOrg = new HashMap<>(16);
		Set<Long> ids = new HashSet<>(16);
		for (String bill : sourceBill) {
			String[] bls = bill.split(SPILTSIGN);
			if (bls.length != 11 || "0".equals(bls[6])) {
				continue;
			}
			ids.add(Long.valueOf(bls[6]));
		}
		if (ids.size() == 0) {
			return storageOrg;
		}

		DynamicObjectCollection mftManu = QueryServiceHelper.query("im_mdc_mftmanuinbill", "id,org",
				new QFilter[] { new QFilter("id", "in", ids) });
		for (DynamicObject manu : mftManu) {
			storageOrg.put(manu.getLong("id"), manu.getLong("org"));
		}
		return storageOrg;
	}

	/**
	 * 计算仓库占比
	 * 
	 * @param finishDiffBills
	 *            完工差异总账
	 * @param invbillInfo
	 *            出入库信息：成本账簿@入库子分录
	 * @param costobectVersionMap
	 *            核算对象和BOM版本的对应关系
	 * @return
	 */
	private Map<String, BigDecimal> loadWareHouseRateByFacted(List<DynamicObject> finishDiffBills,
			Map<String, Object[]> invbillInfo, Map<Long, Long> costobectVersionMap) {
		Map<String, BigDecimal> wareHouseRate = new HashMap<>(16);
		Set<Long> orgIds = new HashSet<>(16);
		Set<Long> costCenterIds = new HashSet<>(16);
		Set<Long> costObjectIds = new HashSet<>(16);
		Set<Long> periods = new HashSet<>(16);
		for (DynamicObject unAbsorbDiff : finishDiffBills) {
			orgIds.add(unAbsorbDiff.getLong("org"));
			costCenterIds.add(unAbsorbDiff.getLong("costcenter"));
			costObjectIds.add(unAbsorbDiff.getLong("costobject"));
			periods.add(unAbsorbDiff.getLong("period"));
		}
		// An empty bill list returns empty rates and leaves invbillInfo and the version map empty.
		// Every entry then takes the no-match branch in getCostAdjustParam.
		if (orgIds.size() == 0 || costCenterIds.size() == 0 || costObjectIds.size() == 0) {
			return wareHouseRate;
		}
		// 取核算对象--》BOM版本
		QFilter costObjectF = new QFilter("id", "in", costObjectIds);

		DynamicObjectCollection costObjectVersion = QueryServiceHelper.query("cad_costobject", "id,bomversion",
				costObjectF.toArray());
		costObjectVersion.forEach(t -> costobectVersionMap.put(t.getLong("id"), t.getLong("bomversion")));
		Map<String, BigDecimal> costObjectTotal = new HashMap<>(16);// 总计
		Map<String, BigDecimal> costObjectHouse = new HashMap<>(16);// 明细
		String selectFields = "org,costcenter,entryentity.costobject AS costobject,entryentity.qty AS qty"
				+ ",warehouse,location,wareinorg,sourcebill,sourcebillentry,batch as lot"
				+ ",entryentity.costobject.srcbillnumber AS scrbillnum,entryentity.costobject.srcbillrow AS srcbillrow";
		String groupByFields = "org,costcenter,costobject,warehouse,location"
				+ ",wareinorg,sourcebill,sourcebillentry,lot,scrbillnum,srcbillrow";
		QFilter qfOrg = new QFilter("org", "in", orgIds);
		QFilter qfCostCenter = new QFilter("costcenter", "in", costCenterIds);
		QFilter qfCostObject = new QFilter("entryentity.costobject", "in", costObjectIds);
		// 仅在只有一个期间的情况下，才增加日期筛选。
		if (periods.size() == 1) {
			QFilter filter = new QFilter("id", "in", periods);
			DynamicObject periodTemp = QueryServiceHelper.queryOne("bd_period", "id,begindate,enddate",
					filter.toArray());
			qfCostCenter.and("bizdate", ">=", periodTemp.getDate("begindate"));// 大于等于
			qfCostCenter.and("bizdate", "<=", periodTemp.getDate("enddate"));// 小于等于
		}
		DataSet factedOut = QueryServiceHelper
				.queryDataSet("kd.macc.sca.common.costcalc.Diff2CostAdjust.getWareHouseRateByFacted"
						, "cad_factnedoutputbill", selectFields, new QFilter[] { qfOrg, qfCostCenter, qfCostObject },
						null)
				.groupBy(groupByFields.split(",")).sum("qty").finish();
		// When no output rows exist, invbillInfo is not filled either.
		if (factedOut.isEmpty()) {
			factedOut.close();
			return wareHouseRate;
		}
		// 再查成本核算单开始
		DataSet factnedBillCopy = factedOut.copy();
		Set<Long> srcIdset = new HashSet<>(16);
		for (Row row : factnedBillCopy) {
			srcIdset.add(row.getLong("sourcebillentry"));
		}
		factnedBillCopy.close();
		// Cost record data is keyed costaccount@sourcebillentry and must be present before
		// fillInvBillInfo runs.
		invbillInfo.putAll(getCalCostRecordInfoByBizEntryId(srcIdset));

		while (factedOut.hasNext()) {
			Row row = factedOut.next();
			BigDecimal qty = row.getBigDecimal("qty");
			// org,costcenter,costobject
			String key = unionField2Key("org,costcenter,costobject", row);
			// The total per org#costcenter#costobject# sums qty over all of its detail rows.
			BigDecimal curVal = costObjectTotal.computeIfAbsent(key, s -> BigDecimal.ZERO);
			curVal = curVal.add(qty);
			costObjectTotal.put(key, curVal);
			// org,costcenter,costobject,warehouse,location,wareinorg,sourcebill,lot,scrbillnum,srcbillrow,sourcebillentry
			key = unionField2Key("org,costcenter,costobject,warehouse,location"
					+ ",wareinorg,sourcebill,lot,scrbillnum,srcbillrow,sourcebillentry", row);
			// The detail key starts with the same three fields as the total key, so the prefix
			// match below ties each detail row to its total. If a key repeats, the first qty is
			// kept.
			costObjectHouse.computeIfAbsent(key, s -> qty);
		}
		factedOut.close();
		// 按明细数量占总计数量计算占比
		for (Map.Entry<String, BigDecimal> totalEntry : costObjectTotal.entrySet()) {
			BigDecimal total = totalEntry.getValue();
			// Totals that CadEmptyUtils treats as empty are skipped, so their detail rows get no
			// rate.
			if (CadEmptyUtils.isEmpty(total)) {
				continue;
			}
			for (Map.Entry<String, BigDecimal> subEntry : costObjectHouse.entrySet()) {
				if (!subEntry.getKey().startsWith(totalEntry.getKey())) {
					continue;
				}
				// Example: a detail qty of 30 against a total of 120 gives 0.2500000000, at scale
				// 10 with HALF_UP rounding.
				wareHouseRate.put(subEntry.getKey(),
						subEntry.getValue().divide(total, DEFAULT_PRECISION, RoundingMode.HALF_UP));
			}
		}
		return wareHouseRate;
	}

	/**
	 * 查成本核算单的信息
	 * 
	 * @param costRecordSourceEntryIds
	 *            成本核算单源单分录内码
	 * @return
	 */
	public static Map<String, Object[]> getCalCostRecordInfoByBizEntryId(Set<Long> costRecordSourceEntryIds) {
		QFilter filter = new QFilter("entry.bizbillentryid", "in", costRecordSourceEntryIds);
		String selectField = "costaccount,id,billnumber billno,entry.id as entryid,"
				+ "entry.seq seq,entry.bizbillentryid as srcbillentryid,"
				+ "entry.ecostcenter ecostcenter,storageorgunit,entry.noupdatecalfields noupdatecalfields";
		DataSet ds = QueryServiceHelper.queryDataSet("getCalCostRecord", "cal_costrecord_subentity",
				selectField, filter.toArray(), null);
		Map<String, Object[]> map = Maps.newHashMapWithExpectedSize(10);
		for (Row row : ds) {
			Long srcbillentryid = row.getLong("srcbillentryid");
			// Only the first row per costaccount@sourcebillentry is kept. The array order is
			// billno, seq, id, entryid, ecostcenter, storageorgunit, noupdatecalfields.
			map.putIfAbsent(String.format("%s@%s", row.getLong("costaccount"), srcbillentryid),
					new Object[] { row.getString("billno"), row.getLong("seq"), row.getLong("id"), row.getLong("entryid")
							, row.getLong("ecostcenter"), row.getLong("storageorgunit"),
							row.getString("noupdatecalfields") });
		}
		ds.close();

		return map;
	}

	private void loadIvnBillNos(Map<String, Map<String, Object>> invbillInfo) {
		Set<Long> srcEntryIds = new HashSet<Long>();
		for (Map.Entry<String, Map<String, Object>> entry : invbillInfo.entrySet()) {
			Long entryId = (Long) entry.getValue().get("invbillentryid");
			if (entryId != null) {
				srcEntryIds.add(entryId);
			}
		}

		Map<Long, String> billNos = new HashMap<>();
		Map<Long, Integer> entrySeqs = new HashMap<>();
		QFilter idQf = new QFilter("billentry.id", "in", srcEntryIds);
		try (DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName() + ".loadIvnBillNos",
				"im_mdc_mftmanuinbill", "id, billno, billentry.id entryid, billentry.seq seq", new QFilter[] { idQf },
				null);) {
			while (dataSet.hasNext()) {
				Row row = dataSet.next();
				Long billId = row.getLong("id");
				Long entryId = row.getLong("entryid");
				String billNo = row.getString("billno");
				Integer seq = row.getInteger("seq");

				billNos.put(billId, billNo);
				entrySeqs.put(entryId, seq);

			}
		}

		for (Map.Entry<String, Map<String, Object>> entry : invbillInfo.entrySet()) {
			Long billId = (Long) entry.getValue().get("invbillid");
			Long entryId = (Long) entry.getValue().get("invbillentryid");
			entry.getValue().put("invbillnum", billNos.get(billId));
			entry.getValue().put("inventryseq", entrySeqs.get(entryId));
		}

	}

	private String unionField2Key(String fields, Row row) {
		StringBuilder sb = new StringBuilder();
		for (String field : fields.split(",")) {
			// Every field, including the last, is followed by the separator, and a null value is
			// written as "null".
			sb.append((Object) row.get(field)).append(SPILTSIGN);
		}
		return sb.toString();
	}

	private Map<String, Object> getDetailInfo(String rateKey) {
		Map<String, Object> result = new HashMap<>(16);
		String[] rateKeyInfos = rateKey.split(SPILTSIGN);
		// split drops the trailing empty string, so an eleven-field key gives exactly 11 parts.
		// Any other count returns an empty map.
		if (rateKeyInfos.length != 11) {
			return result;
		}
		result.put("warehouse", rateKeyInfos[3]);
		result.put("location", rateKeyInfos[4]);
		result.put("owner", rateKeyInfos[5]);
		result.put("sourcebill", rateKeyInfos[6]);
		result.put("lot", rateKeyInfos[7]);
		result.put("srcbillnum", rateKeyInfos[8]);
		result.put("srcbillrow", rateKeyInfos[9]);
		result.put("sourcebillentry", rateKeyInfos[10]);
		return result;
	}

	/**
	 * 根据记录存放的差异类型，获取字典表里存放的差异类型
	 * 
	 * @param type
	 *            记录存放的差异类型
	 * @return 字典表里存放的差异类型
	 */
	private String getDiffType(String type) {
		String diffType = "";
		// The type must not be null, because a switch on a null String throws
		// NullPointerException.
		switch (type) {
		case "1":
			// 价格差异
			diffType = "ddiff_p";
			break;
		case "2":
			// 数量差异
			diffType = "ddiff_q";
			break;
		case "3":
			// 规格初始
			diffType = "ddiff_s";
			break;
		// Any other code, the empty string included, maps to the empty field name.
		default:
		}
		return diffType;
	}

}
