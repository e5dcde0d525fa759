/*
 * Collects organization ids and filters for the current user by combining the organization service
 * with the permission service. The organization-based methods intersect the organizations of a
 * given type under an accounting organization with those the user may access. A user with
 * all-organization permission counts as having access to every organization of that type. A
 * separate chain (getCostCenterByDataRule, then getDyDataRuleCostCenter,
 * getDataRuleFiltersByImport and getDataRuleFilters) narrows a cost-center list by the user's data
 * rule, and treats an empty rule result as "no restriction".
 */
package kd.macc.sca.common.helper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.field.ComboItem;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.api.PermissionService;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.macc.cad.common.utils.CadEmptyUtils;

/**
 * 
 * 描述：服务层工具类
 */
public class ImportServiceHelper {
    private static final Log logger = LogFactory.getLog(ImportServiceHelper.class);

    /**
     * 获取当前核算组织权限下的生产组织
     */
    public static List<Long> getUserHasPermProOrgsByAccOrg(Long accOrg){
        return getUserHasPermOrgs(accOrg,"04");
    }

    /**
     * 获取当前核算组织权限下的生产、库存组织
     */
    public static List<Long> getUserHasPermOrgsByAccOrg(Long accOrg){
        // Both lists come from getUserHasPermOrgs. removeAll mutates invOrgs in place before the
        // production ids are appended.
        List<Long> invOrgs = getUserHasPermOrgs(accOrg,"05");
        List<Long> proOrgs = getUserHasPermOrgs(accOrg,"04");
        //去除重复值
        invOrgs.removeAll(proOrgs);
        invOrgs.addAll(proOrgs);
        
        return invOrgs;
    }
    
    /**
     * 获取当前用户有权限的、核算组织下指定职能类型的组织
     * @param accOrg 核算组织
     * @param type 组织职能类型
     */
    public static List<Long> getUserHasPermOrgs(Long accOrg, String type) {
    	
    	 //获取核算组织下指定职能类型的组织
		 List<Long> productOrgs = OrgUnitServiceHelper.getAllToOrg("10", type, accOrg, true);
		 // An empty result returns at once, which skips the permission lookup.
		 if(CadEmptyUtils.isEmpty(productOrgs)) {
  	        	
  	    	return productOrgs;
  	     }
		 
		//获取当前用户拥有权限的组织
		 HasPermOrgResult permResult = PermissionServiceHelper.getUserHasPermOrgs(Long.parseLong(RequestContext.get().getUserId()));
		 List<Long> permOrgIds = permResult.getHasPermOrgs();
		 //按职能类型过滤有权限的组织
		 List<Long> orgIds = OrgUnitServiceHelper.filterOrgDuty(permOrgIds,type);
		 // All-organization permission replaces the duty-filtered list with every organization of
		 // the type, because the explicit permission list may not name them.
		 if(permResult.hasAllOrgPerm()) {
			 //获取该职能类型下的所有组织
			 orgIds = OrgUnitServiceHelper.getAllOrg(type);

		 }
		 // Example: organizations under the accounting org [10,11,12] and permitted [11,12,13]
		 // leave [11,12]. The list is modified in place and returned.
		 productOrgs.retainAll(orgIds);
		 
	     return productOrgs;
    	
    }
    
    /**
     * 获取当前核算组织权限下的生产组织下拉项
     */
    public static List<ComboItem> getPermProOrgsByAccOrg(Long accOrg){
    	
        List<ComboItem> orgItems = new ArrayList<ComboItem>();
        List<Long> userHasPermProOrgsByAccOrg = getUserHasPermProOrgsByAccOrg(accOrg);
        // An IN filter on the permitted ids; the ids become the combo values as strings, with the
        // organization names as captions.
        QFilter qfId = new QFilter("id","in",userHasPermProOrgsByAccOrg);
        DynamicObjectCollection org = QueryServiceHelper.query("bos_org", "id,name", new QFilter[] { qfId });
        for (final DynamicObject acctOrg : org) {
            final ComboItem item = new ComboItem();
            item.setCaption(new LocaleString(acctOrg.getString("name")));//名称
            item.setValue(acctOrg.getString("id"));//值
            if(!orgItems.contains(item)) {
            	orgItems.add(item);
            }
        }
        
       return orgItems;
        
    	
    }
    /**
     * 根据业务权限类型获取当前用户拥有权限的组织
     */
    public static List<Long> getHasPermOrgIdsByOrgViewType(String orgViewTyp) {
    	
    	//获取当前用户拥有权限的组织
		 HasPermOrgResult permResult = PermissionServiceHelper.getUserHasPermOrgs(Long.parseLong(RequestContext.get().getUserId()));
		 // Follows the same permission steps as getUserHasPermOrgs, but without narrowing by
		 // accounting organization.
		 List<Long> permOrgIds = permResult.getHasPermOrgs();
		 //按职能类型过滤有权限的组织
		 List<Long> orgIds = OrgUnitServiceHelper.filterOrgDuty(permOrgIds,orgViewTyp);
		 if(permResult.hasAllOrgPerm()) {
			 //获取该职能类型下的所有组织
			 orgIds = OrgUnitServiceHelper.getAllOrg(orgViewTyp);
		 }
		 return orgIds;
    }
    
    
    /**
     * 按数据规则过滤成本中心，数据规则未指定成本中心时返回全部
     * @param userId  用户id
     * @param accountOrgs  核算组织id集合
     * @param costCenters  成本中心id集合
     * @param entity    实体编码
     * @param appNum   应用编码
     */
    public static List<Long> getCostCenterByDataRule(Long userId,List<Long> accountOrgs,List<Long> costCenters,String entity,String appNum) {
    	List<Long> enableCostCenters = new ArrayList<Long>(10);
        Set<Long> dyDataRuleCostCenterIds = getDyDataRuleCostCenter(userId,appNum,entity,"4730fc9f000003ae", accountOrgs);
	    // Example: a rule set {5,7} with costCenters [5,6,7] gives [5,7] in input order. An empty
	    // set, whether from no permission, no matching rows or a swallowed exception, returns
	    // every input cost center.
	    if(!CadEmptyUtils.isEmpty(dyDataRuleCostCenterIds)) {
	    	for(Long p:costCenters) {
	    		if(dyDataRuleCostCenterIds.contains(p)) {
	    			enableCostCenters.add(p);
	    		}
	    	}
	    	
	    }else {
	    	enableCostCenters.addAll(costCenters);
	    }
    
    	return  enableCostCenters;
    }
    
    /**
     * 获取数据规则中指定的成本中心
     */
    public static Set<Long> getDyDataRuleCostCenter(Long userId,String appNum, String entityName, String permItemId,List<Long> orgIds ) {
    	// The set starts empty and is returned even on failure, so callers never receive null from
    	// this method.
    	Set<Long> dyDataRuleCostCenterIds = new HashSet<Long>(10);
    	try {
    		
    		 //数据规则过滤
    		QFilter dataRuleFilter = getDataRuleFiltersByImport(userId,appNum,entityName,permItemId,orgIds);
    		 // A null filter means the user lacks the permission item; returning the empty set
    		 // makes the caller keep all cost centers.
    		 if(dataRuleFilter == null) {
    		     return dyDataRuleCostCenterIds;
    		 }
    		DynamicObjectCollection dyDataRuleCostCenters = QueryServiceHelper.query("bos_costcentersourcemap", "costcenter.id costcenterid", new QFilter[] {dataRuleFilter});
    		dyDataRuleCostCenters.forEach(p->dyDataRuleCostCenterIds.add(p.getLong("costcenterid")));
    		return dyDataRuleCostCenterIds;
    	}catch(NumberFormatException e) {
    		logger.info("没有查询到数据规则中的成本中心" + e.getMessage());
    		return dyDataRuleCostCenterIds;
    		
    	}
    }
    
    public static QFilter getDataRuleFiltersByImport(Long userId, String appId, String entityNum, String permItemId,
                                             List<Long> orgIds) {
        // The specific permission is checked first; only when it is held is the data rule fetched.
        boolean hasPerm = PermissionServiceHelper.hasSpecificPerm(userId, appId, entityNum, permItemId);
        if (!hasPerm) {
            return null;
        }
        return getDataRuleFilters(userId, appId, entityNum, permItemId, orgIds);
    }
    
    public static QFilter getDataRuleFilters(Long userId, String appId, String entityNum, String permItemId, List<Long> orgIds) {
        // The permission service is looked up through ServiceFactory on each call.
        PermissionService permissionService = (PermissionService)ServiceFactory.getService(PermissionService.class);
        return permissionService.getDataRuleWithoutDim(userId, appId, entityNum, permItemId, orgIds);
    }

    /**
     * 取BD配置 cad_bgparam 中 key 为 isStartMatAllocSubEntry 值
     */
    public static Boolean isStartMatAllocSubEntry() {
        QFilter filter = new QFilter("key", "=", "isStartMatAllocSubEntry");
        // The row is read through the cache. A missing row yields FALSE, otherwise the stored
        // boolean is returned.
        DynamicObject param = BusinessDataServiceHelper.loadSingleFromCache("cad_bgparam", "value", new QFilter[]{filter});
        if (param == null)
            return Boolean.FALSE;
        return param.getBoolean("value");
    }

}
