/*
 * String keys for the fields and the row and batch-fill operations of the manufacturing-fee
 * allocation standard. They add to the keys inherited from BaseProp, so one reference to this
 * class reaches both sets.
 */
package kd.macc.sca.common.constants;

import kd.macc.cad.common.constants.BaseProp;

public class MfgFeeAllocStdProp extends BaseProp {

    public static final String EXPENSEIMTEMNUMBER = "expenseitemnumber";//费用科目

    public static final String BENFCOSTCENTER = "benefcostcenter";//受益成本中心

    public static final String BATCHFILL = "batchfillentry";//批量填充

    public static final String ADDENTRYROW = "addentryrow";//新增分录行

    public static final String DELENTRYROW = "delentryrow";//删除分录行

    public static final String ADDSUBENTRY = "addsubentry";//新增子分录

    /**
     * The value is the plain accountorg key, although the constant name adds an OFCC suffix.
     */
    public static final String ACCOUNTORGOFCC = "accountorg";//核算组织

    public static final String PRODUCTGROUP = "productgroup";//成品组

    public static final String BENIFITCOSTCENTERPLANE = "benifitcostcenterplane";//受益成本中心分配方案

    public static final String ALLOCMOLD="allocmold";//分配模式

    public static final String APPNUM="appnum";
}
