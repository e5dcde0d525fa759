/*
 * Turns audited sales-order entries into standard-cost calculation log records of type
 * sca_salorderstdcalclog. addSalOrderStdCalcLog drives the work: it loads qualifying entries,
 * resolves each entry's production org, maps production orgs to accounting orgs and their cost
 * types, keeps only orders that match each accounting org's track-number setting filter, then
 * creates new logs or updates existing ones. getSalOrders is shared by the main method and by the
 * scope check, which adds an extra filter to the same query. All state lives in local maps, so
 * calls are independent.
 */
package kd.macc.sca.common.helper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.ThreeTuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.org.model.OrgRelationParam;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.macc.cad.common.helper.DynamicObjectHelper;
import kd.macc.cad.common.helper.OrgHelper;
import kd.macc.cad.common.utils.CadEmptyUtils;

public class StandCostCalcHelper {

    private static final Log logger = LogFactory.getLog(StandCostCalcHelper.class);

    /**
     * 销售订单审核后数据加载至标准成本核算范围
     *
     * @param matStockProduceOrgMap 物料生产组织Map
     */
    public static void addSalOrderStdCalcLog(List<Long> salOrderIds, Map<String, Long> matStockProduceOrgMap) {
        // A null or empty id list ends the call before any query; a null or empty
        // matStockProduceOrgMap is allowed and is rebuilt from the loaded rows below.
        if (CadEmptyUtils.isEmpty(salOrderIds)) {
            return;
        }
        // 查询订单
        DynamicObjectCollection dynamicObjects = getSalOrders(salOrderIds, null);
        // Each row is one order entry, not one order, because the query selects billentry fields;
        // an order with three qualifying entries yields three rows sharing the same id.
        logger.info("销售订单，获取销售订单个数：{}", dynamicObjects.size());
        if (CadEmptyUtils.isEmpty(dynamicObjects)) {
            return;
        }

        // With no map from the caller, the map holds material@stockorg keys from the material
        // plans of each entry's stock org, plus entry-id keys for entries that name a production org.
        if (CadEmptyUtils.isEmpty(matStockProduceOrgMap)) {
            // Reassigning the parameter leaves the caller's empty map untouched; a non-empty
            // caller map is used as given and is never written to in this method.
            matStockProduceOrgMap = getMatStockProduceOrgMap(dynamicObjects);
            // 查询分录的生产组织信息
            matStockProduceOrgMap.putAll(getBillEntryIdProduceOrgMap(dynamicObjects));
        }
        // 加载成本范围的生产组织和成本类型的关系
        // 获取当前业务单据组织 -> 生产组织 -> 核算组织[成本核算组织] -> 成本类型id 数据关系
        Map<Long, List<ThreeTuple>> costTypeAndOrgMap = getCostTypeAndOrg(dynamicObjects, matStockProduceOrgMap);
        // Keys are production org ids; each tuple holds accounting org, target cost type id and
        // cost type id, as built in getCostTypeAndOrg.
        logger.info("销售订单，获取生产组织和成本类型关系Map个数：{}", costTypeAndOrgMap.size());
        if (CadEmptyUtils.isEmpty(costTypeAndOrgMap)) {
            return;
        }

        // These distinct ids bound the later queries: orgIds drives the track-setting lookup and
        // costTypeIds the existing-log lookup.
        List<Long> costTypeIds = new ArrayList<>(10);
        List<Long> orgIds = new ArrayList<>(10);
        // 对于其中的成本类型对象
        for (Map.Entry<Long, List<ThreeTuple>> costTypeOrg : costTypeAndOrgMap.entrySet()) {
            List<ThreeTuple> values = costTypeOrg.getValue();
            for (ThreeTuple value : values) {
                // 核算组织
                long org = Long.parseLong(String.valueOf(value.item1));
                // 成本类型
                long costType = Long.parseLong(String.valueOf(value.item3));
                // item1 and item3 come through String.valueOf because ThreeTuple is used raw; a
                // tuple (1001, 5, 7) adds org 1001 and cost type 7 once each.
                if (!costTypeIds.contains(costType)) {
                    costTypeIds.add(costType);
                }

                if (!orgIds.contains(org)) {
                    orgIds.add(org);
                }
            }
        }

        // Track numbers of all rows only narrow the existing-log query; matching per entry happens
        // later through the full key.
        Set<Long> trackNumberIds = DynamicObjectHelper.getIdSet(dynamicObjects, "tracknumber");
        // 订单id
        List<Long> ids = DynamicObjectHelper.getIdList(dynamicObjects, "id");
        // 查询组织及满足的订单id
        Map<Long, List<Long>> orgSalOrderIdMap = getOrgSalOrderScopeIdMap(orgIds, ids);
        // Accounting orgs with no enabled tracking setting, or whose setting has no filter rows,
        // are absent, so their cost types produce no logs.
        logger.info("销售订单，组织和订单id关系Map个数：{}，组织：{}", orgSalOrderIdMap.size(), orgSalOrderIdMap.keySet());
        if (CadEmptyUtils.isEmpty(orgSalOrderIdMap)) {
            logger.info("没有获取到符合跟踪号配置规则的销售订单，跟踪号日志同步结束");
            return;
        }

        // 查询成本类型已经存在的记录
        Map<Long, Map<String, DynamicObject>> orgSalOrderLogMap =
                getExistSalOrderLogMap(costTypeIds, new ArrayList<>(trackNumberIds));
        // logs collects new records to insert, updateLogs existing records to rewrite, and
        // costTypeExistMatTrackMap the keys already created in this call per cost type.
        List<DynamicObject> logs = new ArrayList<>(10);
        List<DynamicObject> updateLogs = new ArrayList<>(10);
        Map<Long, List<String>> costTypeExistMatTrackMap = new HashMap<>(16);
        DynamicObject stdCalcObj;
        for (DynamicObject dynamicObject : dynamicObjects) {
            Long entryid = dynamicObject.getLong("entryid");
            Long material = dynamicObject.getLong("material");
            Long estockorg = dynamicObject.getLong("estockorg");
            // Default key for the production-org lookup uses material master id and the entry's
            // stock org, matching the keys built by getMatStockProduceOrgMap.
            String key = material + "@" + estockorg;
            // 分录指定了生产组织时，对应的key是单据体id
            if (matStockProduceOrgMap.containsKey(String.valueOf(entryid))) {
                key = String.valueOf(entryid);
            }

            // Example: material 10 and stock org 20 with map entry "10@20" -> 30 gives 30; if
            // entry 555 carries production org 40, key "555" gives 40; with neither key present
            // the stock org 20 is used.
            Long manuOrg = matStockProduceOrgMap.get(key) == null ? estockorg : matStockProduceOrgMap.get(key);
            // 生产组织级别的成本域
            List<ThreeTuple> tuples = costTypeAndOrgMap.get(manuOrg);
            // A production org with no accounting org or no qualifying cost type has no tuples, so
            // the entry is skipped for every cost type.
            if (tuples == null) {
                continue;
            }
            for (ThreeTuple tuple : tuples) {
                // The entry proceeds for this tuple only when its order passed the track-number
                // filter of the tuple's accounting org.
                if (orgSalOrderIdMap.containsKey(tuple.item1)
                        && orgSalOrderIdMap.get(tuple.item1).contains(dynamicObject.getLong("id"))) {

                    // 标准成本日志已存在相同维度时，更新或跳过
                    Map<String, DynamicObject> logMap = orgSalOrderLogMap.get(Long.parseLong(String.valueOf(tuple.item3)));
                    // Example key: material 10, auxiliary property 0, configured code 8, track
                    // number 9 gives "10@0@8@9", the same layout that getExistSalOrderLogMap uses.
                    String matKey = material +
                            "@" + dynamicObject.getLong("auxpty") +
                            "@" + dynamicObject.getLong("configuredcode") +
                            "@" + dynamicObject.getLong("tracknumber");

                    // Three cases: a stored log for the key is updated, a key mapped to null
                    // (status 01 or 02) is skipped, and an absent key falls through to creation.
                    if (logMap != null && logMap.containsKey(matKey)) {
                        if (logMap.get(matKey) != null) {
                            // 物料、辅助属性、配置号、跟踪号相同的情况只能有一笔
                            stdCalcObj = logMap.get(matKey);
                            // Only sync date, order number, entry id and audit time are rewritten;
                            // org, cost types, production org and status keep their stored values.
                            stdCalcObj.set("syncdate", new Date());

                            stdCalcObj.set("salorderno", dynamicObject.getString("billno"));
                            stdCalcObj.set("salorderentryid", dynamicObject.getLong("entryid"));
                            stdCalcObj.set("salorderaudittime", dynamicObject.getDate("auditdate"));

                            updateLogs.add(stdCalcObj);
                            logger.info("销售订单id：{}，分录id：{}，物料配置号跟踪号相同维度在日志表中已存在，将进行更新。",
                                    dynamicObject.getLong("id"), dynamicObject.getLong("entryid"));
                        } else {
                            logger.info("销售订单id：{}，分录id：{}，物料配置号跟踪号相同维度在日志表中已存在，不再写入。",
                                    dynamicObject.getLong("id"), dynamicObject.getLong("entryid"));
                        }
                        // Moves on to the next tuple, so the same entry can still be handled under
                        // other cost types.
                        continue;
                    }

                    // 判断是否存在物料，如果存在，不再重复生成
                    List<String> existMatTracks = costTypeExistMatTrackMap.get(Long.parseLong(String.valueOf(tuple.item3)));
                    // Keys created earlier in this call for the same cost type block duplicates,
                    // even when the earlier record came from another order or another accounting
                    // org.
                    if (existMatTracks != null && existMatTracks.contains(matKey)) {
                        logger.info("销售订单id：{}，分录id：{}，已存在其他物料配置号跟踪号相同维度写入日志表，不再写入。",
                                dynamicObject.getLong("id"), dynamicObject.getLong("entryid"));
                        continue;
                    }

                    // A new record carries the tuple's org and cost types plus the resolved
                    // production org, so it records which org chain produced it.
                    stdCalcObj = BusinessDataServiceHelper.newDynamicObject("sca_salorderstdcalclog");
                    //组织
                    stdCalcObj.set("org", tuple.item1);
                    //目标成本类型
                    stdCalcObj.set("targetcosttype", tuple.item2);
                    //成本类型
                    stdCalcObj.set("costtype", tuple.item3);
                    //生产组织
                    stdCalcObj.set("manuorg", manuOrg);
                    //同步日期
                    stdCalcObj.set("syncdate", new Date());
                    //销售订单编号
                    stdCalcObj.set("salorderno", dynamicObject.getString("billno"));
                    //订单行号
                    stdCalcObj.set("salorderseq", dynamicObject.getInt("seq"));
                    //销售订单分录id
                    stdCalcObj.set("salorderentryid", dynamicObject.getLong("entryid"));
                    stdCalcObj.set("material", dynamicObject.getLong("material"));
                    stdCalcObj.set("auxpty", dynamicObject.getLong("auxpty"));
                    stdCalcObj.set("configuredcode", dynamicObject.getLong("configuredcode"));
                    stdCalcObj.set("tracknumber", dynamicObject.getLong("tracknumber"));
                    stdCalcObj.set("salorderaudittime", dynamicObject.getDate("auditdate"));
                    // Status 00 is not one of the values getExistSalOrderLogMap treats as closed,
                    // so a later call updates this record instead of skipping it.
                    stdCalcObj.set("status", "00");
                    stdCalcObj.set("lastexecdate", null); //上次执行时间
                    stdCalcObj.set("trytimes", 0);
                    // The bill type and its form id are copied from the order so the record points
                    // back to its source bill type.
                    stdCalcObj.set("billtype", dynamicObject.getLong("billtype"));
                    stdCalcObj.set("srcbill", dynamicObject.getString("billformid"));

                    logs.add(stdCalcObj);
                    // Registered after creation so later entries with the same key under this cost
                    // type are skipped by the existMatTracks check above.
                    costTypeExistMatTrackMap.computeIfAbsent(Long.parseLong(String.valueOf(tuple.item3)), p -> new ArrayList<>()).add(matKey);
                } else {
                    // Both logged flags are negated: the first is true when the accounting org has
                    // no scope entry, the second when the order is out of scope for any reason.
                    logger.info("销售订单：manuOrg:{},tuple.item1:{},订单id:{}。containsKey比较结果：{}，contains比较结果：{}",
                            manuOrg,
                            tuple.item1,
                            dynamicObject.getLong("id"),
                            !orgSalOrderIdMap.containsKey(tuple.item1),
                            !orgSalOrderIdMap.containsKey(tuple.item1)
                                    || !orgSalOrderIdMap.get(tuple.item1).contains(dynamicObject.getLong("id")));
                }
            }
        }
        costTypeExistMatTrackMap.clear();
        orgSalOrderLogMap.clear();

        logger.info("销售订单，生成销售订单日志个数：" + logs.size());
        logger.info("销售订单，更新销售订单日志个数：" + updateLogs.size());
        // New records go through save and existing ones through update, in that order; empty lists
        // skip the service call.
        if (!CadEmptyUtils.isEmpty(logs)) {
            SaveServiceHelper.save(logs.toArray(new DynamicObject[0]));
        }
        if (!CadEmptyUtils.isEmpty(updateLogs)) {
            SaveServiceHelper.update(updateLogs.toArray(new DynamicObject[0]));
        }
    }

    /**
     * 根据订单id查询订单信息
     */
    private static DynamicObjectCollection getSalOrders(List<Long> salOrderIds, QFilter qFilter) {
        // 订单id
        QFilter filter = new QFilter("id", QCP.in, salOrderIds);
        // Both conditions sit on entry fields, so only entries with a positive configured code and
        // track number are returned.
        filter.and(new QFilter("billentry.configuredcode", ">", 0L));
        filter.and(new QFilter("billentry.tracknumber", ">", 0L));
        // The track-setting filter, when given, is ANDed so results stay within the supplied order
        // ids.
        if (qFilter != null) {
            filter.and(qFilter);
        }

        // material is the material master id, which lines up with masterid in the material plan
        // query and the log keys.
        String fields = "id,org,billno,biztype,billentry.seq as seq,billentry.id as entryid,billentry.material.masterid as material"
                + ",billentry.e_stockorg as estockorg,billentry.proorg as proorg"
                + ",billentry.auxpty as auxpty,billentry.configuredcode as configuredcode,billentry.tracknumber as tracknumber"
                + ",auditdate,billtype,billtype.billformid billformid";

        return QueryServiceHelper.query("sm_salorder", fields, new QFilter[] {filter});
    }


    /**
     * 获取物料物料生产组织Map（key ： 物料id@库存组织 ， value: 生产组织）
     * 1、物料计划记录启用内部协作且存在生产组织时，使用该生产组织
     * 2、否则使用库存组织
     * 3、如果没有找到物料计划记录，使用库存组织
     */
    private static Map<String, Long> getMatStockProduceOrgMap(DynamicObjectCollection salOrders) {
        // Builds keys as materialMasterId@stockOrgId pointing to the production org, gathered per
        // distinct stock org.
        Map<String, Long> matStockProduceOrgMap = new HashMap<>(16);
        if (CadEmptyUtils.isEmpty(salOrders)) {
            return matStockProduceOrgMap;
        }
        Set<Long> stockOrgIds = new HashSet<>(10);
        Set<Long> materialIds = new HashSet<>(10);

        // Entries without a stock org are skipped, and their materials are not collected unless
        // another entry brings them in.
        for (DynamicObject salOrder : salOrders) {
            long estockorg = salOrder.getLong("estockorg");
            long material = salOrder.getLong("material");
            if (CadEmptyUtils.isEmpty(estockorg)) {
                continue;
            }
            stockOrgIds.add(estockorg);
            materialIds.add(material);
        }

        // Each stock org is queried with the full material set, so entries (m1,s1) and (m2,s2)
        // produce keys m1@s1, m2@s1, m1@s2 and m2@s2.
        for (Long stockOrgId :
                stockOrgIds) {
            Map<String, Long> map = getMatStockProduceOrgMap(stockOrgId, materialIds);
            if (CadEmptyUtils.isEmpty(map)) {
                continue;
            }
            // Keys include the stock org, so putAll across stock orgs never overwrites another
            // stock org's entry.
            matStockProduceOrgMap.putAll(map);
        }

        return matStockProduceOrgMap;
    }

    /**
     * 获取单据的组织关系【单据体id以及对应生产组织】
     */
    private static Map<String, Long> getBillEntryIdProduceOrgMap(DynamicObjectCollection salOrders) {
        Map<String, Long> matStockProduceOrgMap = new HashMap<>(16);
        if (CadEmptyUtils.isEmpty(salOrders)) {
            return matStockProduceOrgMap;
        }

        for (DynamicObject salOrder : salOrders) {
            long entryid = salOrder.getLong("entryid");
            long proOrg = salOrder.getLong("proorg");
            //如果生产组织为空，则下面会取库存组织
            if (CadEmptyUtils.isEmpty(proOrg)) {
                continue;
            }

            // Entry-id keys contain no '@', so they cannot collide with material@stockorg keys in
            // the merged map.
            matStockProduceOrgMap.put(String.valueOf(entryid), proOrg);
        }

        return matStockProduceOrgMap;
    }

    /**
     * 根据库存组织、物料值【物料id@库存组织】，找到对应的物料生产组织关系
     * 1、物料计划记录启用内部协作且存在生产组织时，使用该生产组织
     * 2、否则使用库存组织
     * 3、如果没有找到物料计划记录，使用库存组织
     */
    private static Map<String, Long> getMatStockProduceOrgMap(Long stockOrgId, Set<Long> materialIds) {
        Map<String, Long> stockProduceOrgMap = new HashMap<>(16);
        // A missing stock org or an empty material set returns an empty map without querying.
        if (CadEmptyUtils.isEmpty(stockOrgId) || CadEmptyUtils.isEmpty(materialIds)) {
            return stockProduceOrgMap;
        }

        // The base-data filter limits plan records to those usable by this stock org; the
        // master-id filter then narrows them to the order materials.
        QFilter orgFilter = BaseDataServiceHelper.getBaseDataFilter("mpdm_materialplan", stockOrgId);
        orgFilter.and(new QFilter("masterid", QCP.in, materialIds));

        DynamicObjectCollection planInfos = QueryServiceHelper.query("mpdm_materialplan",
                "masterid,is_inter_assist,inter_assist_type.product_org product_org",
                new QFilter[]{orgFilter});

        // 存在物料计划记录的物料集合
        Set<Long> planMaterials = new HashSet<>(10);

        for (DynamicObject planInfo : planInfos) {
            long masterid = planInfo.getLong("masterid");
            planMaterials.add(masterid);
            long product_org = planInfo.getLong("product_org");
            boolean is_inter_assist = planInfo.getBoolean("is_inter_assist");

            String key = masterid + "@" + stockOrgId;
            // Only the first plan row for a material counts; later rows for the same material are
            // ignored.
            if (stockProduceOrgMap.containsKey(key)) {
                continue;
            }
            // 启用内部协作且存在生产组织，则使用该生产组织
            // 否则使用库存组织
            if (is_inter_assist && !CadEmptyUtils.isEmpty(product_org)) {
                stockProduceOrgMap.put(key, product_org);
            } else {
                stockProduceOrgMap.put(key, stockOrgId);
            }
        }

        // 没有存在物料计划记录的物料，使用库存组织
        Set<Long> noPlanMaterials = new HashSet<>(materialIds);
        noPlanMaterials.removeAll(planMaterials);

        for (Long noPlanMaterial : noPlanMaterials) {
            String key = noPlanMaterial + "@" + stockOrgId;
            if (stockProduceOrgMap.containsKey(key)) {
                continue;
            }
            stockProduceOrgMap.put(key, stockOrgId);
        }

        return stockProduceOrgMap;
    }

    /**
     * 获取当前业务单据组织 -> 生产组织 ->  核算组织 -> 成本类型id
     */
    private static Map<Long, List<ThreeTuple>> getCostTypeAndOrg(DynamicObjectCollection businessBills,
                                                                 Map<String, Long> matStockProduceOrgMap) {
        // Result maps production org to tuples of accounting org, target cost type and cost type;
        // empty input returns an empty map.
        Map<Long, List<ThreeTuple>> manuOrgCostTypeMap = new HashMap<>(16);
        if (CadEmptyUtils.isEmpty(businessBills)) {
            return manuOrgCostTypeMap;
        }

        Map<Long, Long> manuAccountOrgMap = new HashMap<>(16);
        //获取当前业务单据组织 -> 生产组织 ->  核算组织
        for (Map.Entry<String, Long> entry : matStockProduceOrgMap.entrySet()) {
            Long manuOrg = entry.getValue();
            if (manuAccountOrgMap.containsKey(manuOrg)) {
                continue;
            }

            // Looks up orgs related to the production org from view type 10 to view type 04,
            // including itself; only the first returned org is kept as the accounting org.
            OrgRelationParam param = new OrgRelationParam();
            param.setFromViewType("10");
            param.setToViewType("04");
            param.setOrgId(manuOrg);
            param.setIncludeSelf(true);
            List<Long> fromOrgs = OrgUnitServiceHelper.getBizRelationOrgIds(param);

            //首行加载
            if (!CadEmptyUtils.isEmpty(fromOrgs)) {
                // Production orgs with no related org are dropped here, and their entries later
                // find no tuples.
                manuAccountOrgMap.put(manuOrg, fromOrgs.get(0));
            }
        }
        logger.info("销售订单，生产组织和核算组织关系Map个数：" + manuAccountOrgMap.size());

        for (Map.Entry<Long, Long> entry : manuAccountOrgMap.entrySet()) {
            Long manuOrg = entry.getKey();
            Long org = entry.getValue();
            boolean enableFactory = OrgHelper.isOrgEnableMultiFactory(org);
            // Cost-type orgs must have cost type type 0, business status 1, and an effective
            // window containing now (effectdate <= now < invaliddate).
            QFilter filter = new QFilter("costtype.type", QCP.equals, "0");
            filter.and("bizstatus", QCP.equals, "1");
            // 生效日 <= 当前日期
            filter.and("effectdate", "<=", new Date());
            // 失效日期 > 当前日期
            filter.and("invaliddate", ">", new Date());
            if (enableFactory) {
                // 核算组织 -> 工厂 -> 【生产组织】
                OrgRelationParam param = new OrgRelationParam();
                param.setFromViewType("04");
                param.setToViewType("05");
                param.setOrgId(manuOrg);
                param.setIncludeSelf(true);
                param.setDirectViewType("toorg");

                // With multiple factories enabled, the relation lookup runs from view type 04 to
                // 05 toward the target org, starting from the production org.
                List<Long> allToOrg = OrgUnitServiceHelper.getBizRelationOrgIds(param);

                // If the production org is among the related orgs it is used as the storage org;
                // otherwise the first related org is used, or 0 when none exist.
                if (!CadEmptyUtils.isEmpty(allToOrg) && allToOrg.contains(manuOrg)) {
                    // 【生产组织】是当前的工厂
                    filter.and("storageorgunit", "=", manuOrg);
                } else {
                    filter.and("storageorgunit", "=", CadEmptyUtils.isEmpty(allToOrg) ? Long.valueOf(0L) : allToOrg.get(0));
                }
            } else {
                // Without multiple factories the match is on the accounting org directly.
                filter.and("calorg", "=", org);
            }

            DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("cal_bd_costtypeorg", "costtype.id as costType",
                    new QFilter[] {filter});

            // The set drops duplicate and empty cost type ids before the second query.
            Set<Long> costTypes = new HashSet<>(5);
            // 如果核算组织启用了 “多工厂管理”，则按“核算组织->生产组织->工厂”范围取成本域；如果未启用，则直接按“核算组织->下级使用组织”取成本域
            for (DynamicObject obj : dynamicObjects) {
                long costType = obj.getLong("costType");
                if (!CadEmptyUtils.isEmpty(costType)) {
                    costTypes.add(costType);
                }
            }

            // 根据所取到的成本域ID，需要进一步过滤业务状态=“启用”、成本类型属性=“正向成本”类型的成本域
            QFilter costTypeFilter = new QFilter("id", QCP.in, costTypes);
            costTypeFilter.and("enable", QCP.equals, "1");
            costTypeFilter.and("costtypeentry.costtypeattr", QCP.equals, "1");

            DynamicObjectCollection costTypeObjs = QueryServiceHelper.query("cad_costtype", "id"
                    + ",costtypeentry.costtype.id as costtype", new QFilter[] {costTypeFilter});

            // Each cost type entry row gives one tuple: the cost type record id is the target and
            // the entry's cost type is the cost type, e.g. (1001, 5, 7).
            for (DynamicObject costTypeObj : costTypeObjs) {
                Long costType = costTypeObj.getLong("costtype");
                if (CadEmptyUtils.isEmpty(costType)) {
                    continue;
                }

                // 返回结构为三元组【核算组织，目标成本类型，成本类型】
                ThreeTuple<Long, Long, Long> threeTuple = new ThreeTuple(org, costTypeObj.getLong("id"), costType);
                manuOrgCostTypeMap.computeIfAbsent(manuOrg, p -> new ArrayList<>()).add(threeTuple);
            }
        }

        return manuOrgCostTypeMap;
    }


    /**
     * For each accounting org with an enabled tracking setting, reruns getSalOrders with the
     * setting's saved filter and records which of the given order ids match.
     */
    private static Map<Long, List<Long>> getOrgSalOrderScopeIdMap(List<Long> orgIds, List<Long> salOrderIds) {
        Map<Long, List<Long>> orgSalOrderIdMap = new HashMap<>(16);

        // 获取多个组织对应的范围
        QFilter orgFilter = new QFilter("org", QCP.in, orgIds);
        orgFilter.and(new QFilter("enable", QCP.equals, true));
        orgFilter.and(new QFilter("istrack", QCP.equals, true));
        DynamicObjectCollection trackSettings = QueryServiceHelper.query("cad_tracknumber_setting", "org,istrack,filter_tag", new QFilter[] {orgFilter});

        for (DynamicObject trackSetting : trackSettings) {
            boolean istrack = trackSetting.getBoolean("istrack");
            if (!istrack) {
                continue;
            }
            long org = trackSetting.getLong("org");
            String filterStr = trackSetting.getString("filter_tag");

            FilterCondition filterCondition =
                    SerializationUtils.fromJsonString(filterStr, FilterCondition.class);

            List<Long> ids;
            // A setting that cannot be parsed into filter rows is skipped, so that org gets no
            // scope entry.
            if (filterCondition == null || filterCondition.getFilterRow().size() <= 0) {
                continue;
            }

            MainEntityType mainType = EntityMetadataCache.getDataEntityType("sm_salorder");
            FilterBuilder filterBuilder = new FilterBuilder(mainType, filterCondition);
            // The saved condition is built against sm_salorder metadata, so it is valid for the
            // same entity queried in getSalOrders.
            filterBuilder.buildFilter();

            QFilter qFilter = filterBuilder.getQFilter();

            DynamicObjectCollection salOrders = getSalOrders(salOrderIds, qFilter);

            ids = DynamicObjectHelper.getIdList(salOrders, "id");

            // A matching list may be empty and the org is still recorded; several settings for one
            // org leave only the last list.
            orgSalOrderIdMap.put(org, ids);
        }

        return orgSalOrderIdMap;
    }

    /**
     * 按成本类型查询已存在的日志（key：物料id@辅助属性@配置号@跟踪号）
     */
    private static Map<Long, Map<String, DynamicObject>> getExistSalOrderLogMap(List<Long> costTypeIds, List<Long> trackNumberIds) {
        // Result maps cost type id to log key to log, where a null value marks a key that must be
        // neither updated nor recreated.
        Map<Long, Map<String, DynamicObject>> orgSalOrderLogMap = new HashMap<>(16);
        QFilter orgFilter = new QFilter("costtype", QCP.in, costTypeIds);
        orgFilter.and(new QFilter("tracknumber", QCP.in, trackNumberIds));
        // Full objects are loaded, not query rows, so the main method can modify them and pass
        // them to update.
        DynamicObject[] logs = BusinessDataServiceHelper.load("sca_salorderstdcalclog"
                , "costtype,material,auxpty,configuredcode,tracknumber,salorderaudittime,salorderentryid,syncdate,salorderno,status"
                , new QFilter[] {orgFilter});

        if (CadEmptyUtils.isEmpty(logs)) {
            return orgSalOrderLogMap;
        }

        for (DynamicObject log : logs) {
            long costType = log.getLong("costtype.id");

            // 物料id@辅助属性@配置号@跟踪号
            long material = log.getLong("material.id");
            long auxpty = log.getLong("auxpty.id");
            long configuredCode = log.getLong("configuredcode.id");
            long trackNumber = log.getLong("tracknumber.id");
            // Same layout as matKey in the main method, built from the ids of the referenced base
            // data.
            String key = material + "@" + auxpty + "@" + configuredCode + "@" + trackNumber;

            Map<String, DynamicObject> orgSalOrderLog = orgSalOrderLogMap.computeIfAbsent(costType, p -> new HashMap<>());
            // The first loaded log per cost type and key wins; later logs with the same key are
            // ignored.
            if (!orgSalOrderLog.containsKey(key)) {
                String status = log.getString("status");
                // When that first log has status 01 or 02 the key maps to null, so the main method
                // skips it.
                if ("01".equals(status) || "02".equals(status)) {
                    // 状态为01、02的记录不更新，也不再写入
                    orgSalOrderLog.put(key, null);
                } else {
                    orgSalOrderLog.put(key, log);
                }
            }
        }

        return orgSalOrderLogMap;
    }

}
