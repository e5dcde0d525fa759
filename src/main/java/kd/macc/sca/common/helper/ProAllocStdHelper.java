/*
 * Reads cost drivers from allocation-standard bills in status C and turns them into a String map
 * for lookup by cost center and sub element. Each of the three public map builders runs its own
 * query: the standard query picks the sca or aca entity by appNum, while the difference and
 * unabsorbed queries read sca_proallocstd and fall back to the entry's plain cost driver when
 * their own driver is blank. All three feed one private builder, which keys each row by cost
 * center id and, when a driver detail exists, also by "costCenterId@subElementId". It then closes
 * the DataSet. getProAllocStd reads such a map, going from the most specific key to the most
 * general.
 */
package kd.macc.sca.common.helper;

import com.google.common.collect.Maps;

import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;
import kd.macc.cad.common.utils.CadEmptyUtils;

public class ProAllocStdHelper {
    private static final Log logger = LogFactory.getLog(ProAllocStdHelper.class);


    /**
     * When the arguments are rejected or appNum is neither sca nor aca, the DataSet is null and an
     * empty map comes back.
     */
    public static Map<String, String> getProAllocStdMap(Long orgId,Long costAccountId,String effectStatus,String appNum){

        DataSet proAllocStdDataSet = getProAllocStdDataSet(orgId,costAccountId,effectStatus,appNum);
        return getProAllocStdMap(proAllocStdDataSet);

    }

    /**差异分摊标准
     */
    public static Map<String, String>  getDiffProAllocStdMap(Long orgId,Long costAccountId){

        DataSet proAllocStdDataSet = getDiffProAllocStdDs(orgId,costAccountId);
        return getProAllocStdMap(proAllocStdDataSet);
    }
    /**未吸收分摊标准
     */
    public static Map<String, String>  getUnAbsorbAllocStdMap(Long orgId,Long costAccountId){

        DataSet unAbsorbAllocDataSet = getUnAbsorbAllocStdDs(orgId,costAccountId);
        return getProAllocStdMap(unAbsorbAllocDataSet);
    }

    private static Map<String, String> getProAllocStdMap(DataSet proAllocStdDs) {

        // 64 is only a sizing hint; the map grows past it as needed.
        Map<String, String> proAllocStdMap = Maps.newHashMapWithExpectedSize(64);

        if (proAllocStdDs == null) {
            return proAllocStdMap;
        }

        // Each row is one product sub-entry, so the plain cost-center key is written once per row
        // and later rows overwrite earlier ones that share the same cost center.
        for (Row row : proAllocStdDs) {


            String costCenterId = row.getString("costCenterId");
            String costDriver = row.getString("costdriver");

            proAllocStdMap.put(costCenterId, costDriver);

            // Only a non-empty detail driver adds the compound key; otherwise the sub element is
            // reachable only through the plain cost-center key.
            String costdriverdetail = row.getString("costdriverdetail");
            /**
             * 如果指定了成本驱动明细的话，这里的key由 成本中心ID+@+成本要素ID 合并而成
             */
            if (costdriverdetail != null && StringUtils.isNotEmpty(costdriverdetail)) {
                String subElementId = row.getString("subElementId");
                String key = costCenterId + "@" + subElementId;

                proAllocStdMap.put(key, costdriverdetail);
            }



        }
        // The DataSet is closed after the rows are consumed, so a DataSet passed here must not be
        // read again.
        proAllocStdDs.close();

        return proAllocStdMap;

    }

    /**
     * description: 分摊标准取值方法
     *
     * @param proAllocStdMap  分摊标准
     * @param costAccountId   成本帐簿ID
     * @param costCenterId    成本中心ID
     * @param subElementId    成本要素ID
     **/
    public static String getProAllocStd(Map<String, String> proAllocStdMap, long costAccountId,
                                        long costCenterId, long subElementId) {
        // Null or empty map gives null, so callers must handle a missing standard.
        if (CadEmptyUtils.isEmpty(proAllocStdMap)) {
            return null;
        }
        // Lookup order, e.g. cost center 500 and sub element 7: "500@7", then "500", then "0@7",
        // then "0"; the first non-empty value wins.
        String key = String.format("%s@%s",costCenterId,subElementId);
        String allocStd = proAllocStdMap.get(key);

        if (StringUtils.isEmpty(allocStd)) {
            key = String.valueOf(costCenterId);
            allocStd = proAllocStdMap.get(key);
        }

        // The entries keyed with cost center 0 are consulted only when both cost-center-specific
        // keys give nothing.
        if (StringUtils.isEmpty(allocStd)) {
            key = String.format("%s@%s","0",subElementId);
            allocStd = proAllocStdMap.get(key);

            if (StringUtils.isEmpty(allocStd)) {
                allocStd = proAllocStdMap.get("0");
            }
        }

        return allocStd;

    }

    private static DataSet getProAllocStdDataSet(Long orgId,Long costAccountId,String effectStatus,String appNum) {
        // Any empty argument returns null, which the map builder turns into an empty map.
        if (CadEmptyUtils.isEmpty(orgId)
                || CadEmptyUtils.isEmpty(costAccountId)
                || CadEmptyUtils.isEmpty(effectStatus)
                || CadEmptyUtils.isEmpty(appNum)) {
            logger.info("查询参数传入错误，返回Null");
            return null;
        }
        QFilter filter = new QFilter("org", "=", orgId);
        filter.and("costaccount", "=", costAccountId);
        filter.and("effectstatus", "=", effectStatus);
        // Only bills in status C are read, and effectstatus comes from the caller.
        filter.and("billstatus","=","C");

        String selectFields =" allocentry.costcenter as costCenterId,allocentry.costdriver as costdriver,"
                + "allocentry.productsubentry.element as elementId,"
                + "allocentry.productsubentry.subelement as subElementId,"
                + "allocentry.productsubentry.costdriverdetail as costdriverdetail";

        // appNum selects the entity, sca_proallocstd or aca_proallocstd; any other value falls
        // through to null.
        if ("sca".equals(appNum)) {
            return QueryServiceHelper.queryDataSet("ProAllocStdHelper.getProAllocStdDataSet",
                    "sca_proallocstd",selectFields,filter.toArray(),null);
        }else if ("aca".equals(appNum)) {
            return QueryServiceHelper.queryDataSet("ProAllocStdHelper.getProAllocStdDataSet",
                    "aca_proallocstd",selectFields,filter.toArray(),null);
        }

        return null;
    }

    private static DataSet getDiffProAllocStdDs(Long orgId,Long costAccountId) {
        /**
         * 差异分摊标准，只取分录上的数据。
         */
        QFilter filter = new QFilter("org", "=", orgId);
        filter.and("costaccount", "=", costAccountId);
        // Unlike the standard query, effect status is fixed to 1 here.
        filter.and("effectstatus", "=", "1");
        filter.and("billstatus","=","C");

        String selectFields =" allocentry.costcenter as costCenterId,allocentry.diffcalccostdriver as costdriver,allocentry.costdriver as costdriverbak,"
                + "allocentry.productsubentry.element as elementId,"
                + "allocentry.productsubentry.subelement as subElementId,"
                + "allocentry.productsubentry.diffcalccdriverdetail as costdriverdetail";


        DataSet ds = QueryServiceHelper.queryDataSet("ProAllocStdHelper.getProAllocStdDataSet",
                "sca_proallocstd",selectFields,filter.toArray(),null);
        //成本动因为空时取分录上的成本动因
        ds = ds.select("costCenterId,elementId,subElementId,costdriverdetail,case when costdriver =' ' then costdriverbak when costdriver ='' then costdriverbak when costdriver is null then costdriverbak else costdriver end costdriver");

        return ds;

    }

    private static DataSet getUnAbsorbAllocStdDs(Long orgId,Long costAccountId) {
        /**
         * 未吸收分摊标准，只取分录上的数据。
         */
        QFilter filter = new QFilter("org", "=", orgId);
        filter.and("costaccount", "=", costAccountId);
        filter.and("effectstatus", "=", "1");
        filter.and("billstatus","=","C");

        // Element, sub element and detail are constants 0L, 0L and '', so the map builder never
        // adds "@" keys here and lookups resolve by cost center alone.
        String selectFields =" allocentry.costcenter as costCenterId,allocentry.unabsorbcostdriver as costdriver,allocentry.costdriver as costdriverbak,"
                + "0L as elementId,"
                + "0L as subElementId,"
                + "'' as costdriverdetail";


        DataSet ds = QueryServiceHelper.queryDataSet("ProAllocStdHelper.getProAllocStdDataSet",
                "sca_proallocstd",selectFields,filter.toArray(),null);
        //成本动因为空时取分录上的成本动因
        ds = ds.select("costCenterId,elementId,subElementId,costdriverdetail,case when costdriver =' ' then costdriverbak when costdriver ='' then costdriverbak when costdriver is null then costdriverbak else costdriver end costdriver");

        return ds;

    }

}
