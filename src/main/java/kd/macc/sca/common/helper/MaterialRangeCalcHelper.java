/*
 * Works out costing settings for an organization through a chain of lookups. For the simulated
 * cost type it goes from a production org to its delegated inventory orgs, then to that org's
 * effective cost type, then to the first simulated cost type that CostTypeHelper returns for it.
 * The other public lookups take a cost type and query its enabled rule records, preferring the one
 * flagged default. All methods are static and share only the logger and the ZERO sentinel. Every
 * Long lookup returns 0 rather than null when a step finds nothing, so callers should test for 0.
 */
package kd.macc.sca.common.helper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.org.model.OrgRelationParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.macc.cad.common.helper.CostTypeHelper;
import kd.macc.cad.common.utils.CadEmptyUtils;

/**
 * @Description 物料范围计算相关的公共方法
 */
public class MaterialRangeCalcHelper {

    private static final Log LOG = LogFactory.getLog(MaterialRangeCalcHelper.class);

    /**
     * Sentinel returned by each Long lookup when a step finds nothing; callers must compare
     * against 0, not null.
     */
    private static final long ZERO=0L;

    /**
     * @Description 获取模拟成本类型
     * @param produceOrgId 生产组织
     * @return 成本类型
     */
    public static Long getMockCostTypeByProduceOrgId(Long produceOrgId) {

        //查找生产组织委托的库存组织
        List<Long> proOrgIdList=new ArrayList<>();
        proOrgIdList.add(produceOrgId);
        // Reuses the batch relation lookup with a one-element list; the two codes are passed on as
        // the source and target org view types.
        List<Long> inventoryOrgIdList=getDelegatedOrgIdListByOrgId(proOrgIdList,"04","05");
        if(CadEmptyUtils.isEmpty(inventoryOrgIdList)){
            //记录日志
            if (LOG.isInfoEnabled()) {
                LOG.info("getMockCostTypeByProduceOrgId produceOrgId={},inventoryOrgIdList is empty", produceOrgId);
            }
            return ZERO;
        }

        // Prefers the production org itself when it appears among the related orgs, otherwise the
        // first one returned; e.g. produceOrgId 100 with [200, 100] gives 100, with [200, 300]
        // gives 200.
        Long inventoryOrgId=inventoryOrgIdList.contains(produceOrgId)?produceOrgId:inventoryOrgIdList.get(0);

        //根据库存组织ID找到成本类型
        Long costTypeId=getCostTypeByOrgId(inventoryOrgId);
        // A result of 0 from getCostTypeByOrgId means no effective cost-type assignment was found,
        // and the chain stops here.
        if(CadEmptyUtils.isEmpty(costTypeId)){

            //记录日志
            if (LOG.isInfoEnabled()) {
                LOG.info("getMockCostTypeByProduceOrgId inventoryOrgId={}, costTypeId is empty", inventoryOrgId);
            }
            return ZERO;
        }

        //根据成本类型ID找到模拟成本类型
        List<Long> mockCostType=CostTypeHelper.getMnCostByHs(costTypeId);
        if(CadEmptyUtils.isEmpty(mockCostType)){

            //记录日志
            if (LOG.isInfoEnabled()) {
                LOG.info("getMockCostTypeByProduceOrgId costTypeId={}, mockCostType is empty", costTypeId);
            }
            return ZERO;

        }

        // When several simulated cost types exist, only the first in the returned list is used.
        return mockCostType.get(0);

    }

    /**
     * 根据源组织向目标组织查找委托关系，返回目标组织ID。
     * 已知源组织，查询组织和目标组织的委托关系，返回目标组织列表ID
     * @param fromOrgIdList 源组织ID
     * @param fromOrgViewType 源组织视图
     * @param toOrgViewType 目标组织视图
     * @return 根据组织ID找到的目标组织ID列表
     */
    public static List<Long> getDelegatedOrgIdListByOrgId(List<Long> fromOrgIdList,String fromOrgViewType,String toOrgViewType){

        // Null or empty input short-circuits to a new empty list, so callers never receive null.
        if(CadEmptyUtils.isEmpty(fromOrgIdList)){
            return new ArrayList<Long>();
        }

        List<Long> toOrgIdList=new ArrayList<>();

        // Makes one org-service call per source org and concatenates the results without removing
        // duplicates, so orgs that share a target add it more than once.
        for(Long fromOrgId:fromOrgIdList){

            OrgRelationParam param=new OrgRelationParam();
            param.setOrgId(fromOrgId);
            param.setFromViewType(fromOrgViewType);
            param.setToViewType(toOrgViewType);
            param.setDirectViewType("toorg");
            // Asks for the source org to be included, which is why getMockCostTypeByProduceOrgId
            // checks whether the production org is in the result.
            param.setIncludeSelf(true);
            List<Long> orgIds=OrgUnitServiceHelper.getBizRelationOrgIds(param);
            // Empty or null results for one org are skipped so the loop can go on to the rest.
            if(!CadEmptyUtils.isEmpty(orgIds)){
                toOrgIdList.addAll(orgIds);
            }

        }

        return toOrgIdList;
    }

    /**
     * @Description 根据成本类型找到核算规则方案ID
     * @param costTypeId 成本类型ID
     * @return 核算规则方案ID
     */
    public static Long getRulePlanIdByCostType(Long costTypeId){

        // Null or empty cost type returns 0 without querying.
        if(CadEmptyUtils.isEmpty(costTypeId)){
            return ZERO;
        }

        QFilter filter=new QFilter("costtype","=",costTypeId);
        filter.and("enable","=",true);
        DynamicObjectCollection dynamicObjects=QueryServiceHelper.query("cad_calcruleplan",
                "id,default", new QFilter[]{filter});
        if(CadEmptyUtils.isEmpty(dynamicObjects)){
            return ZERO;
        }

        // Starts from the first enabled plan as the fallback when none is flagged default.
        Long rulePlanId=dynamicObjects.get(0).getLong("id");
        for(DynamicObject dynamicObject:dynamicObjects){

            boolean isDefault= dynamicObject.getBoolean("default");
            if(isDefault){
                rulePlanId=dynamicObject.getLong("id");
                // Stops at the first default row, so with rows (11,false),(12,true),(13,true) the
                // result is 12; the BOM and route lookups below have no break and would return 13.
                break;
            }
        }

        return rulePlanId;

    }

    /**
     * @Description 根据库存组织找到成本类型
     * @param orgId 库存组织ID
     * @return 成本类型ID，找不到时返回0
     */
    private static Long getCostTypeByOrgId(Long orgId){

        // Matches only assignments with business status 1 for this storage org whose validity
        // window contains the current time: effectdate on or before now and invaliddate after now.
        QFilter qFilter = new QFilter("bizstatus", "=", "1");
        qFilter.and(new QFilter("storageorgunit", "=", orgId)); // and (storageorgunit=orgId)
        qFilter.and("effectdate", "<=", new Date());
        qFilter.and("invaliddate", ">", new Date());

        //查找对象，这里以对象的形式返回
        DynamicObject dynamicObject = QueryServiceHelper.queryOne("cal_bd_costtypeorg",
                "storageorgunit, costtype", qFilter.toArray());
        // No matching assignment yields 0, which getMockCostTypeByProduceOrgId treats as empty.
        if (dynamicObject == null) {

            return ZERO;
        }else {

            //因为这个对象只有两个字段，第一个是组织，第二个是成本类型
            return dynamicObject.getLong("costtype");
        }

    }

    /**
     * @Description
     * 根据成本核算类型找到bom选用规则ID。默认的BOM选用规则就是这个类型下的被标记的
     * @param costTypeId 成本核算类型ID
     * @return bom选用规则
     */
    public static Long getBoomRuleIdByCostType(Long costTypeId){

        // Null or empty cost type returns 0 without querying.
        if(CadEmptyUtils.isEmpty(costTypeId)){
            return ZERO;
        }
        //成本类型id和启用状态为对应的字段
        QFilter filter=new QFilter("costtype","=",costTypeId);
        filter.and("enable","=",true);

        DynamicObjectCollection dynamicObjects=QueryServiceHelper.query("cad_bomrulesetting",
                "id,default", new QFilter[]{filter});
        if(CadEmptyUtils.isEmpty(dynamicObjects)){
            return ZERO;
        }
        //默认的bom选用规则是谁
        Long bomRuleId=dynamicObjects.get(0).getLong("id");//默认状态下，第一个规则选中
        for(DynamicObject dynamicObject:dynamicObjects){

            boolean isDefault= dynamicObject.getBoolean("default");
            // Has no break, so the last row flagged default wins; with (21,true),(22,true) the
            // result is 22.
            if(isDefault){

                bomRuleId=dynamicObject.getLong("id");

            }

        }

        return bomRuleId;

    }


    /**
     * @Description 根据成本核算类型ID找到 工序路线选用规则的ID
     * 工序路线的默认规则就是对应核算类型下，默认属性被选中的那个。
     * @param costTypeId 核算类型ID
     * @return 工艺路线选用规则的ID
     */
    public static Long getRouteRuleSettingIdByCostType(Long costTypeId){

        // Null or empty cost type returns 0 without querying.
        if(CadEmptyUtils.isEmpty(costTypeId)){
            return ZERO;
        }

        //成本类型id和启用状态为对应的字段
        QFilter filter=new QFilter("costtype","=",costTypeId);
        filter.and("enable","=",true);
        DynamicObjectCollection dynamicObjects=QueryServiceHelper.query("cad_routerulesetting",
                "id,default", new QFilter[]{filter});
        if(CadEmptyUtils.isEmpty(dynamicObjects)){
            return ZERO;
        }

        Long routeRuleSetId=dynamicObjects.get(0).getLong("id");
        for(DynamicObject dynamicObject:dynamicObjects){

            boolean isDefault= dynamicObject.getBoolean("default");
            // Has no break, so the last row flagged default wins; if none is flagged, the first
            // row's id from the fallback is kept.
            if(isDefault){

                routeRuleSetId=dynamicObject.getLong("id");

            }

        }

        return routeRuleSetId;

    }

}
