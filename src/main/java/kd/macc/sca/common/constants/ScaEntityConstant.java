/*
 * Entity numbers for the standard-cost accounting module, held as string fields of an interface
 * that extends CadEntityConstant, so a reference through ScaEntityConstant reaches both these keys
 * and the inherited ones. Interface fields are implicitly public static final, which makes each
 * key a compile-time constant. The keys cover this module's own entities under the sca_ prefix and
 * entities of other applications it names, such as inventory, manufacturing, general ledger,
 * scheduling, sales and expense reimbursement.
 */
package kd.macc.sca.common.constants;

import kd.macc.cad.common.constants.CadEntityConstant;

public interface ScaEntityConstant extends CadEntityConstant {

    /**
     * The three data-check entities: check items, check tasks and check results.
     */
    String ENTITY_SCA_DATACHECKITEM = "sca_datacheckitem";

    String ENTITY_SCA_DATACHECKTASK = "sca_datachecktask";

    String ENTITY_SCA_DATACHECKRESULT = "sca_datacheckresult";

    /**
     * Scheduling entities under the sch_ prefix, outside this module.
     */
    String ENTITY_SCH_SCHEDULE = "sch_schedule";

    String ENTITY_SCH_JOB = "sch_job";

    String ENTITY_SCA_MATUSECOLLECT = "sca_matusecollect";

    /**
     * Material requisition, feed and return documents under the inventory (im_) and manufacturing
     * (mdc_) prefixes.
     */
    String ENTITY_IM_MATERIALREQOUTBILL = "im_materialreqoutbill";

    String ENTITY_MDC_MFTREQOUTBILL = "mdc_mftreqoutbill";
    /**
     * The value names the production-order entity im_mdc_mftproorder, while the constant name ends
     * in MFTREQOUTBILL, so go by the value to know which entity is meant.
     */
    String ENTITY_IM_MDC_MFTREQOUTBILL = "im_mdc_mftproorder";

    String ENTITY_IM_MDC_MFTFEEDORDER = "im_mdc_mftfeedorder";
    String ENTITY_IM_MDC_MFTRETURNORDER = "im_mdc_mftreturnorder";

    String ENTITY_POM_PROCESSREPORTBILL = "pom_processreportbill";

    /**
     * General-ledger voucher entity, outside the sca_ prefix.
     */
    String ENTITY_GL_VOUCHER = "gl_voucher";

    String ENTITY_SCA_MATALLOCSTD = "sca_matallocstd";

    String ENTITY_SCA_STARTSTDCOST = "sca_startstdcost";

    String ENTITY_SCA_MATALLOC = "sca_matalloc";

    String ENTITY_SCA_MFGFEEBILL = "sca_mfgfeebill";

    String ENTITY_SCA_UNABSORBDIFF = "sca_unabsorbdiff";

    String ENTITY_SCA_TOTALMFGFEE = "sca_totalmfgfee";

    String ENTITY_SCA_CALCRESULT = "sca_calcresult";

    String ENTITY_SCA_COSTCONFIRM = "sca_costconfirm";
    /**
     * 成本核算对象
     */
    String ENTITY_CAD_COSTOBJECT = "cad_costobject";
    /**
     * 完工差异新增
     */
    String ENTITY_SCA_FINISHDIFFBILL = "sca_finishdiffbill";
    /**
     * 在产品计算向导
     */
    String ENTITY_SCA_WIPCALWIZARDS = "sca_wipcalwizards";

    /**
     * 自定义成本核算项
     */
    String ENTITY_SCA_DIYCOSTDRIVER = "sca_diycostdriver";
    /**
     * 作业成本法产量汇总报表
     */
    String ENTITY_SCA_WORKQTYCOLLEC = "sca_workqtycollec";

    /**
     * Cost-calculation result report; the sca_calcresultrpt_fact and sca_calcresultrpt_detail keys
     * further down share its key prefix.
     */
    String ENTITY_SCA_CALCRESULTRPT = "sca_calcresultrpt";

    //成本计算明细分析表
    String ENTITY_SCA_CALCDETAILITEMRPT = "sca_calcdetailitemprt";

    //全成本报表
    String ENTITY_SCA_CALCALLITEMRPT = "sca_calcallitemrpt";
    /**
     * Second full-cost report entity, whose key differs from the one above only by the _new
     * suffix, so the two are separate entities.
     */
    String ENTITY_SCA_CALCALLITEMRPT_NEW = "sca_calcallitemrpt_new";

    //差异结存报表
    String ENTITY_SCA_UNABSORBDIFFRPT = "sca_unabsorbdiffrpt";

    //期末在产品盘点差异处理单据
    String ENTITY_SCA_PRODIFFBILL = "sca_prodiffbill";

    //在产品入库差异表
    String ENTITY_SCA_DIFFRESULTCOMPRPT = "sca_diffresultcomprpt";
    //在产品入库差异表
    String ENTITY_SCA_DIFFRESULTCOMPLEVRPT = "sca_diffresultcomplevrpt";

    //报表分析基础表
    String ENTITY_SCA_CALCREPORT = "sca_calcreport";

    //报表分析明细表
    String ENTITY_SCA_CALCREPORTDETAIL = "sca_calcreportdetail";

    //委外差异调整规则设置
    String ENTITY_SCA_DIFFRULE = "sca_diffrule";
    /**
     * Work-in-process cost initialization under the sca_ prefix; ENTITY_ACA_WIPCOSTINIT below is
     * the entity with the same name under the aca_ prefix.
     */
    String ENTITY_SCA_WIPCOSTINIT = "sca_wipcostinit";

    /**
     * 采购差异单。采购价格差异调整
     */
    String ENTITY_SCA_PURCHPRICEDIFF = "sca_purchpricediff";

    //系统任务记录表
    String ENTITY_SCA_TASKRECORD = "sca_taskrecord";

    //用户数据记录表
    String ENTITY_CAD_USERDATARECORD = "cad_userdatarecord";

    /**
     * Accounting-book entity of the general ledger.
     */
    String ENTITY_GL_ACCOUNTBOOK = "gl_accountbook";

    /**
     * 制造费用分配调度事务队列
     */
    String ENTITY_SCA_MFGFEEIMPSCH = "sca_mfgfeeimpsch";

    /**
     * 期间费用公式
     */
    String ENTITY_ER_EXPENSEITEMEDIT = "er_expenseitemedit";
    /**
     * 新成本核算报表 - 数据来源表
     */
    String ENTITY_SCA_CALCRESULTRPT_FACT = "sca_calcresultrpt_fact";
    /**
     * Detail table whose key shares its sca_calcresultrpt_ prefix with the fact table above.
     */
    String ENTITY_SCA_CALCRESULTRPT_DETAIL = "sca_calcresultrpt_detail";

    /**
     * 定时计算单个成本任务调度基础表
     */
    String ENTITY_SCA_AUTOEXECSHEME = "sca_autoexecsheme";
    /**
     * 核算方案里的各成本对象分录
     */
    String ENTITY_SCA_AUTOEXEC_OPER = "sca_autoexec_oper";
    /**
     * 定时计算单个成本记录计算日志基础表
     */
    String ENTITY_SCA_SCHEMELOG = "sca_schemelog";

    /**
     * Its key shares the sca_unabsorb prefix with sca_unabsorbdiff and sca_unabsorbdiffrpt above.
     */
    String ENTITY_SCA_UNABSORBINIT = "sca_unabsorbinit";

    String ENTITY_SCA_USERFINISHOFFSET = "sca_userfinishoffset";

    /**
     * 制造费用分配结果新
     */
    String ENTITY_SCA_MFGFEEALLOCSTD = "sca_mfgfeeallocstdnew";
    /**
     * ACA_在产品成本初始化
     */
    String ENTITY_ACA_WIPCOSTINIT = "aca_wipcostinit";
    /**
     * 制造费用分配明细（内部成本中心）.
     */
    String ENTITY_SCA_MFGFEEALLOCCC = "sca_mfgfeealloccc";
    /**
     * 实际成本调整-成本核算维度单据体
     */
    String ENTITY_CAL_COSTADJUST_SUBENTITY = "cal_costadjust_subentity";
    /**
     * 自动结账期间计算日志表.
     */
    String ENTITY_SCA_AUTOFINISH_CALLOG = "sca_autofinish_calclog";
    /**
     * 人工工时费用率维护表.
     */
    String ENTITY_ECA_WORKHOURSFEE = "eca_workhoursfee";

    /**
     * 标准成本计算日志.
     */
    String SCA_PLANCOSTCALCLOG = "sca_plancostcalclog";

    /**
     * 标准成本计算结果.
     */
    String SCA_PLANCOSTCALCRESULT = "sca_plancostcalcresult";

    /**
     * 销售订单.
     */
    String ENTITY_SM_SALORDER = "sm_salorder";

    /**
     * 销售订单标准成本计算日志.
     */
    String ENTITY_SCA_SALORDERSTDCALCLOG = "sca_salorderstdcalclog";

    /**
     * 生产订单执行差异成本分析表.
     */
    String ENTITY_SCA_PROEXECOSTANAL = "sca_proexecostanalrpt";
    /**
     * 科目代码转移表.
     */
    String ENTITY_SCA_ABSORBADJUST = "sca_absorbadjust";

    /**
     * 在产品发生累计表(外购).
     */
    String ENTITY_SCA_WIPACCUMAMT = "sca_wipaccumamtrpt";

    /**
     * 报表列构造.
     */
    String CAD_STDRPT = "cad_stdrpt";
    /**
     * 成本调整新增表（辅助工时费用）
     */
    String ENTITY_SCA_INPRODUCEBILL = "sca_inproducebill";

    /**
     * Unlike its neighbours, this constant is named in lower case after its own value, and it
     * points to an entity under the cad_ prefix.
     */
    String cad_calcruleplan = "cad_calcruleplan";
    /**
     * 单物料成本计算调度事务队列
     */
    String ENTITY_SCA_AUTOCALCRANGELOG = "cad_autocalcmatrangelog";

    /**
     * 报表分析 动态列标识
     */
    String CALCREPORT = "calcreport";

    /**
     * 报表分析 列信息缓存
     */
    String COLREPORT  = "colreport";

}
