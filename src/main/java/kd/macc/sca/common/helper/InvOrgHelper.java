/*
 * Finds the distinct inventory-organization ids on completion bills that match the calculation's
 * organization, cost account and period and the given cost objects. The query runs once, and the
 * ids are collected into a HashSet to remove repeats across bills.
 */
package kd.macc.sca.common.helper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.macc.cad.common.utils.CadEmptyUtils;
import kd.macc.sca.common.costcalc.CostCalcArgs;

/**
 * 
 * 描述：获取期间内已审核完工入库单的库存组织
 */
public class InvOrgHelper {
	public static Set<Long> getCompletionInvOrgs(CostCalcArgs args, List<Object> costObjectIds) {
		 Set<Long> invOrgSet = new HashSet<Long>(16);
	        List<QFilter> filters = new ArrayList<>();
	        filters.add(new QFilter("org", "=", args.getOrgId()));
	        filters.add(new QFilter("bookdate", "<=", args.getEndDate()));
	        // Together with the previous filter, this keeps bills whose book date lies in the
	        // inclusive range from the start date to the end date.
	        filters.add(new QFilter("bookdate", ">=", args.getStartDate()));
	        // An empty costObjectIds list gives an IN condition with no values to match.
	        filters.add(new QFilter("entryentity.costobject", "in", costObjectIds));
	        filters.add(new QFilter("billstatus", "=", "C"));
	        filters.add(new QFilter("appnum", "=", "sca"));
	        filters.add(new QFilter("entrycost.costaccount", "=", args.getCostAccountId()));
	        DynamicObjectCollection completions = QueryServiceHelper.query(
	                "cad_factnedoutputbill",
	                "invorg",
	                filters.toArray(new QFilter[]{}),
	                null);
	        // Rows whose invorg CadEmptyUtils reports as empty are skipped, so no empty id enters
	        // the set.
	        if (completions != null) {
	            for (DynamicObject completion : completions) {
	                long invOrg = completion.getLong("invorg");
	                if (!CadEmptyUtils.isEmpty(invOrg)) {
	                    invOrgSet.add(invOrg);
	                }
	            }
	        }
	        return invOrgSet;
	}
}
