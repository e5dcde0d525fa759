/*
 * Reports whether any value in the map has product type "A". existsJoinPro stops at the first
 * match and returns false for an empty map.
 */
package kd.macc.sca.common.costcalc;

import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class ShareHelper {
	private static final Log logger = LogFactory.getLog(ShareHelper.class);

	public static boolean existsJoinPro(Map<Long, CalcResultObjectInfo> objectInfoMap) {
		for (Map.Entry<Long, CalcResultObjectInfo> objectInfoEntry :objectInfoMap.entrySet()) {
			CalcResultObjectInfo value = objectInfoEntry.getValue();
			if("A".equals(value.getProductType())){
				return true;
			}
		}
		return false;
	}
}
