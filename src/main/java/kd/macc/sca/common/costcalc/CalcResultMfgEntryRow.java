/*
 * Holds one row of a cost result per cost object, element and sub-element: quantities and amounts
 * for period start, current period, period end, period difference and total difference, mapped to
 * table columns through the property attributes on the getters. The decimal fields start at zero
 * and every setter and add method skips null, so these fields are never null. Each value that
 * feeds a figure can be logged as a TakeValInfo through addTaskValInfo, copied between rows with
 * addAllTaskValInfos and removed with clearTaskValInfos. Reading getMfgSourceInfo turns that log
 * into one text line per entry and caps the result at 2000 characters.
 */
package kd.macc.sca.common.costcalc;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;

/**
 * <p>
 * 费用结转结果:制造费用明细表
 * </p>
 * <p>name: CalcResultMfgEntryRow</p>
 */
@DataEntityTypeAttribute(
    tableName = "T_SCA_UNABSORBENTRY",
    dbRouteKey = "cal"
)
public class CalcResultMfgEntryRow {
//@formatter:off
    private long costObjectId;
    private String productType;
    private long mfgElement;
    private long mfgSubElement;
    /**
     * Starts at zero rather than null so the add methods can sum onto it directly; the same holds
     * for every decimal field below.
     */
    private BigDecimal mfgPdStartQty = BigDecimal.ZERO;
    private BigDecimal mfgPdStartAmt = BigDecimal.ZERO;
    private BigDecimal mfgPdCurrQty = BigDecimal.ZERO;
    private BigDecimal mfgPdCurrAmt = BigDecimal.ZERO;
    private BigDecimal mfgPdEndQty = BigDecimal.ZERO;
    private BigDecimal mfgPdEndAmt = BigDecimal.ZERO;
    private BigDecimal mfgPdDiffQty = BigDecimal.ZERO;
    private BigDecimal mfgPdDiffAmt = BigDecimal.ZERO;
    private BigDecimal mfgTotalDiffQty = BigDecimal.ZERO;
    private BigDecimal mfgTotalDiffAmt = BigDecimal.ZERO;
    /** 取数来源说明，读取时由 takeValInfos 重新生成 */
    private String mfgSourceInfo;
    /**
     * Log of value contributions in the order they were added; rebuildSourceInfo turns it into the
     * source text, and copies between rows add references to the same entry objects.
     */
    private List<TakeValInfo> takeValInfos = new ArrayList<>();
    /**
     * Built once from this class's annotations when the class loads, so the column mapping is
     * fixed by the attributes on the getters.
     */
    private static final IDataEntityType dataEntityType = OrmUtils.getDataEntityType(CalcResultMfgEntryRow.class);
//@formatter:on

    @SimplePropertyAttribute(isPrimaryKey = true, alias = "fentryid", dbType = java.sql.Types.BIGINT)
    public long getEntryId() {
        return entryId;
    }

    public void setEntryId(long entryId) {
        this.entryId = entryId;
    }

    /**
     * Row key; its getter is the one property flagged as primary key, while id maps to the
     * separate fid column.
     */
    private long entryId;

    @SimplePropertyAttribute(alias = "fid", dbType = java.sql.Types.BIGINT)
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    private long id;

    @SimplePropertyAttribute(alias = "fseq", dbType = java.sql.Types.INTEGER)
    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    private int seq;

    @SimplePropertyAttribute(alias = "ftype", dbType = java.sql.Types.CHAR)
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String type;

    @SimplePropertyAttribute(alias = "felementid", dbType = java.sql.Types.BIGINT)
    public long getMfgElement() {
        return mfgElement;
    }

    public void setMfgElement(long mfgElement) {
        this.mfgElement = mfgElement;
    }

    @SimplePropertyAttribute(alias = "fsubelementid", dbType = java.sql.Types.BIGINT)
    public long getMfgSubElement() {
        return mfgSubElement;
    }

    public void setMfgSubElement(long mfgSubElement) {
        this.mfgSubElement = mfgSubElement;
    }

    @SimplePropertyAttribute(alias = "fpdstartqty", dbType = java.sql.Types.DECIMAL)
    public BigDecimal getMfgPdStartQty() {
        return mfgPdStartQty;
    }

    /**
     * A null argument leaves the current value in place instead of clearing it, which keeps the
     * field non-null.
     */
    public void setMfgPdStartQty(BigDecimal mfgPdStartQty) {
        if (mfgPdStartQty != null) {
            this.mfgPdStartQty = mfgPdStartQty;
        }
    }

    @SimplePropertyAttribute(alias = "fpdstartamt", dbType = java.sql.Types.DECIMAL)
    public BigDecimal getMfgPdStartAmt() {
        return mfgPdStartAmt;
    }

    public void setMfgPdStartAmt(BigDecimal mfgPdStartAmt) {
        if (mfgPdStartAmt != null) {
            this.mfgPdStartAmt = mfgPdStartAmt;
        }
    }

    /**
     * Sums onto the current amount through addBigDecimal; for example, a stored 100 plus 25.5
     * becomes 125.5, and a null argument changes nothing.
     */
    public void addMfgPdStartAmt(BigDecimal mfgPdStartAmt) {
        if (mfgPdStartAmt != null) {
            this.mfgPdStartAmt = addBigDecimal(this.mfgPdStartAmt, mfgPdStartAmt);
        }
    }

    @SimplePropertyAttribute(alias = "fpdcurrqty", dbType = java.sql.Types.DECIMAL)
    public BigDecimal getMfgPdCurrQty() {
        return mfgPdCurrQty;
    }

    /**
     * Accumulates rather than replaces, so several source values can be summed into one row before
     * it is written.
     */
    public void addMfgPdCurrQty(BigDecimal mfgPdCurrQty) {
        if (mfgPdCurrQty != null) {
            this.mfgPdCurrQty = addBigDecimal(this.mfgPdCurrQty, mfgPdCurrQty);
        }
    }

    public void setMfgPdCurrQty(BigDecimal mfgPdCurrQty) {
        if (mfgPdCurrQty != null) {
            this.mfgPdCurrQty = mfgPdCurrQty;
        }
    }

    @SimplePropertyAttribute(alias = "fpdcurramt", dbType = java.sql.Types.DECIMAL)
    public BigDecimal getMfgPdCurrAmt() {
        return mfgPdCurrAmt;
    }

    public void addMfgPdCurrAmt(BigDecimal mfgPdCurrAmt) {
        if (mfgPdCurrAmt != null) {
            this.mfgPdCurrAmt = addBigDecimal(this.mfgPdCurrAmt, mfgPdCurrAmt);
        }
    }

    public void setMfgPdCurrAmt(BigDecimal mfgPdCurrAmt) {
        if (mfgPdCurrAmt != null) {
            this.mfgPdCurrAmt = mfgPdCurrAmt;
        }
    }

    @SimplePropertyAttribute(alias = "fpdendqty", dbType = java.sql.Types.DECIMAL)
    public BigDecimal getMfgPdEndQty() {
        return mfgPdEndQty;
    }

    public void addMfgPdEndQty(BigDecimal mfgPdEndQty) {
        if (mfgPdEndQty != null) {
            this.mfgPdEndQty = addBigDecimal(this.mfgPdEndQty, mfgPdEndQty);
        }
    }

    public void setMfgPdEndQty(BigDecimal mfgPdEndQty) {
        if (mfgPdEndQty != null) {
            this.mfgPdEndQty = mfgPdEndQty;
        }
    }

    @SimplePropertyAttribute(alias = "fpdendamt", dbType = java.sql.Types.DECIMAL)
    public BigDecimal getMfgPdEndAmt() {
        return mfgPdEndAmt;
    }

    public void addMfgPdEndAmt(BigDecimal mfgPdEndAmt) {
        if (mfgPdEndAmt != null) {
            this.mfgPdEndAmt = addBigDecimal(this.mfgPdEndAmt, mfgPdEndAmt);
        }
    }

    public void setMfgPdEndAmt(BigDecimal mfgPdEndAmt) {
        if (mfgPdEndAmt != null) {
            this.mfgPdEndAmt = mfgPdEndAmt;
        }
    }

    @SimplePropertyAttribute(alias = "fpddiffqty", dbType = java.sql.Types.DECIMAL)
    public BigDecimal getMfgPdDiffQty() {
        return mfgPdDiffQty;
    }

    public void addMfgPdDiffQty(BigDecimal mfgPdDiffQty) {
        if (mfgPdDiffQty != null) {
            this.mfgPdDiffQty = addBigDecimal(this.mfgPdDiffQty, mfgPdDiffQty);
        }
    }

    public void setMfgPdDiffQty(BigDecimal mfgPdDiffQty) {
        if (mfgPdDiffQty != null) {
            this.mfgPdDiffQty = mfgPdDiffQty;
        }
    }

    @SimplePropertyAttribute(alias = "fpddiffamt", dbType = java.sql.Types.DECIMAL)
    public BigDecimal getMfgPdDiffAmt() {
        return mfgPdDiffAmt;
    }

    public void addMfgPdDiffAmt(BigDecimal mfgPdDiffAmt) {
        if (mfgPdDiffAmt != null) {
            this.mfgPdDiffAmt = addBigDecimal(this.mfgPdDiffAmt, mfgPdDiffAmt);
        }
    }

    public void setMfgPdDiffAmt(BigDecimal mfgPdDiffAmt) {
        if (mfgPdDiffAmt != null) {
            this.mfgPdDiffAmt = mfgPdDiffAmt;
        }
    }

    @SimplePropertyAttribute(alias = "ftotaldiffqty", dbType = java.sql.Types.DECIMAL)
    public BigDecimal getMfgTotalDiffQty() {
        return mfgTotalDiffQty;
    }

    public void addMfgTotalDiffQty(BigDecimal mfgTotalDiffQty) {
        if (mfgTotalDiffQty != null) {
            this.mfgTotalDiffQty = addBigDecimal(this.mfgTotalDiffQty, mfgTotalDiffQty);
        }
    }

    public void setMfgTotalDiffQty(BigDecimal mfgTotalDiffQty) {
        if (mfgTotalDiffQty != null) {
            this.mfgTotalDiffQty = mfgTotalDiffQty;
        }
    }

    @SimplePropertyAttribute(alias = "ftotaldiffamt", dbType = java.sql.Types.DECIMAL)
    public BigDecimal getMfgTotalDiffAmt() {
        return mfgTotalDiffAmt;
    }

    public void addMfgTotalDiffAmt(BigDecimal mfgTotalDiffAmt) {
        if (mfgTotalDiffAmt != null) {
            this.mfgTotalDiffAmt = addBigDecimal(this.mfgTotalDiffAmt, mfgTotalDiffAmt);
        }
    }

    public void setMfgTotalDiffAmt(BigDecimal mfgTotalDiffAmt) {
        if (mfgTotalDiffAmt != null) {
            this.mfgTotalDiffAmt = mfgTotalDiffAmt;
        }
    }

    /**
     * Regenerates the text from takeValInfos on every call, so anything passed to setMfgSourceInfo
     * is replaced before it is returned.
     */
    @SimplePropertyAttribute(alias = "fsourceinfo", dbType = java.sql.Types.VARCHAR)
    public String getMfgSourceInfo() {
        rebuildSourceInfo();
        if (this.mfgSourceInfo == null) {
            this.mfgSourceInfo = "";
        }
        // 超长时只保留前 2000 个字符
        if (this.mfgSourceInfo.length() >= 2000) {
            // For example, a 2500-character text is returned as its first 2000 characters, while
            // the field itself keeps the full text; a text of exactly 2000 characters comes back
            // whole.
            return this.mfgSourceInfo.substring(0, 2000);
        }
        return this.mfgSourceInfo;
    }

    @SimplePropertyAttribute(alias = "fmfgobjid", dbType = java.sql.Types.BIGINT)
    public long getCostObjectId() {
        return costObjectId;
    }

    public void setCostObjectId(long costObjectId) {
        this.costObjectId = costObjectId;
    }

    @SimplePropertyAttribute(alias = "fmfgprotype", dbType = java.sql.Types.CHAR)
    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    /**
     * The stored text lasts only until the next getMfgSourceInfo call, which rebuilds it from
     * takeValInfos.
     */
    public void setMfgSourceInfo(String mfgSourceInfo) {
        this.mfgSourceInfo = mfgSourceInfo;
    }

    /**
     * Unlike the mapped quantities, this getter and setter carry no property attribute, so the
     * value is held only on the object.
     */
    private BigDecimal mfgPreTotalDiffQty = BigDecimal.ZERO;

    public BigDecimal getMfgPreTotalDiffQty() {
        return mfgPreTotalDiffQty;
    }

    public void setMfgPreTotalDiffQty(BigDecimal mfgPreTotalDiffQty) {
        if (mfgPreTotalDiffQty != null) {
            this.mfgPreTotalDiffQty = mfgPreTotalDiffQty;
        }
    }

    public BigDecimal getMfgPreTotalDiffAmt() {
        return mfgPreTotalDiffAmt;
    }

    public void setMfgPreTotalDiffAmt(BigDecimal mfgPreTotalDiffAmt) {
        if (mfgPreTotalDiffAmt != null) {
            this.mfgPreTotalDiffAmt = mfgPreTotalDiffAmt;
        }
    }

    private BigDecimal mfgPreTotalDiffAmt = BigDecimal.ZERO;

    /**
     * Returns the shared metadata built from the annotations, for use by code that loads or saves
     * rows of this class.
     */
    public static IDataEntityType getDataEntityType() {
        return dataEntityType;
    }


    /**
     * One logged contribution: which source bill and id, which field it came from, which field of
     * this row it went to, and the value.
     */
    static class TakeValInfo {

        private String srcBill;
        private String srcBillId;
        private String srcField;
        private String targetField;
        private BigDecimal value;

        /**
         * Fills a new entry through its setters; no argument is checked here, so null checks are
         * left to the caller.
         */
        public static TakeValInfo create(String srcBill, String srcBillId, String srcField, String targetField, BigDecimal value) {
            TakeValInfo info = new TakeValInfo();
            info.setSrcBill(srcBill);
            info.setSrcBillId(srcBillId);
            info.setSrcField(srcField);
            info.setTargetField(targetField);
            info.setValue(value);
            return info;
        }

        public String getSrcBill() {
            return srcBill;
        }

        public void setSrcBill(String srcBill) {
            this.srcBill = srcBill;
        }

        public String getSrcBillId() {
            return srcBillId;
        }

        public void setSrcBillId(String srcBillId) {
            this.srcBillId = srcBillId;
        }

        public String getSrcField() {
            return srcField;
        }

        public void setSrcField(String srcField) {
            this.srcField = srcField;
        }

        public String getTargetField() {
            return targetField;
        }

        public void setTargetField(String targetField) {
            this.targetField = targetField;
        }

        public BigDecimal getValue() {
            return value;
        }

        public void setValue(BigDecimal value) {
            this.value = value;
        }

        /**
         * Formats the entry as an assignment: target "pdcurramt", bill "B", id "7", field "amt",
         * value 12.50 gives "pdcurramt += B.7.amt,12.50".
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(this.getTargetField()).append(" += ");
            sb.append(this.getSrcBill()).append(".").append(this.getSrcBillId()).append(".");
            sb.append(this.getSrcField()).append(",");
            // toPlainString avoids exponent notation, so 1E+3 prints as 1000; a null value would
            // throw here, which addTaskValInfo prevents by skipping null values.
            sb.append(this.getValue().toPlainString());
            return sb.toString();
        }
    }

    /**
     * Skips null and any value equal to zero by compareTo, so 0 and 0.00 both leave no trace in
     * the source text.
     */
    public void addTaskValInfo(
        String srcBill,
        String srcBillId,
        String srcField,
        String targetField,
        BigDecimal value
    ) {
        if (value == null || value.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }
        TakeValInfo info = TakeValInfo.create(srcBill, srcBillId, srcField, targetField, value);
        this.takeValInfos.add(info);
    }

    /**
     * Copies entries from another row, all of them when targetField is blank, otherwise only those
     * whose target field matches; the entry objects are shared, so a later setter call on one
     * shows in both rows.
     */
    public void addAllTaskValInfos(CalcResultMfgEntryRow srcRow, String targetField) {
        if (srcRow.takeValInfos.isEmpty()) {
            return;
        }
        if (StringUtils.isBlank(targetField)) {
            this.takeValInfos.addAll(srcRow.takeValInfos);
        } else {
            // filter
            for (TakeValInfo info : srcRow.takeValInfos) {
                if (StringUtils.equals(targetField, info.getTargetField())) {
                    this.takeValInfos.add(info);
                }
            }
        }
    }

    /**
     * Picks the source row's entries logged under srcField and adds new copies retargeted to
     * targetField, so the source row's entries are left unchanged; unlike the two-argument form, a
     * blank field name does not select all entries.
     */
    public void addAllTaskValInfos(CalcResultMfgEntryRow srcRow, String srcField, String targetField) {
        if (srcRow.takeValInfos.isEmpty()) {
            return;
        }
        for (TakeValInfo info : srcRow.takeValInfos) {
            if (StringUtils.equals(srcField, info.getTargetField())) {
                TakeValInfo info2 = new TakeValInfo();
                info2.setSrcBill(info.srcBill);
                info2.setSrcBillId(info.srcBillId);
                info2.setSrcField(info.srcField);
                info2.setTargetField(targetField);
                info2.setValue(info.value);
                this.takeValInfos.add(info2);
            }
        }
    }

    /**
     * Empties the whole log, after which getMfgSourceInfo returns an empty string.
     */
    public void clearTaskValInfos() {
        this.takeValInfos.clear();
    }

    /**
     * A blank targetField removes nothing, so it is not a way to clear the whole log.
     */
    public void clearTaskValInfos(String targetField) {
        if (StringUtils.isBlank(targetField)) {
            return;
        }
        int count = this.takeValInfos.size();
        // Walks from the end so that removing by index does not shift entries that have not been
        // checked yet.
        for (int i = count - 1; i >= 0; i--) {
            TakeValInfo info = this.takeValInfos.get(i);
            if (StringUtils.equals(targetField, info.getTargetField())) {
                this.takeValInfos.remove(i);
            }
        }
    }

    /**
     * Called only from getMfgSourceInfo; it overwrites the field each time, with an empty string
     * when the log is empty.
     */
    private void rebuildSourceInfo() {
        if (this.takeValInfos.isEmpty()) {
            this.mfgSourceInfo = "";
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (TakeValInfo info : this.takeValInfos) {
            // Ends every entry with CRLF, so two entries produce two lines plus a trailing line
            // break.
            sb.append(info.toString()).append("\r\n");
        }
        this.mfgSourceInfo = sb.toString();
    }

    /**
     * Treats a null operand as absent: null and 5 give 5, two nulls give zero, so the sum is never
     * null.
     */
    private BigDecimal addBigDecimal(BigDecimal d1, BigDecimal d2) {
        if (d1 == null && d2 == null) {
            return BigDecimal.ZERO;
        } else if (d1 == null) {
            return d2;
        } else if (d2 == null) {
            return d1;
        } else {
            return d1.add(d2);
        }
    }

    /**
     * Prints mfgSourceInfo as last stored without calling rebuildSourceInfo, so it may lag behind
     * takeValInfos, which are printed through their own toString.
     */
    @Override public String toString() {
        return "CalcResultMfgEntryRow{"
            + "entryId=" + entryId
            + ", id=" + id
            + ", seq=" + seq
            + ", type='" + type + '\''
            + ", mfgElement=" + mfgElement
            + ", mfgSubElement=" + mfgSubElement
            + ", mfgPdStartQty=" + mfgPdStartQty
            + ", mfgPdStartAmt=" + mfgPdStartAmt
            + ", mfgPdCurrQty=" + mfgPdCurrQty
            + ", mfgPdCurrAmt=" + mfgPdCurrAmt
            + ", mfgPdEndQty=" + mfgPdEndQty
            + ", mfgPdEndAmt=" + mfgPdEndAmt
            + ", mfgPdDiffQty=" + mfgPdDiffQty
            + ", mfgPdDiffAmt=" + mfgPdDiffAmt
            + ", mfgTotalDiffQty=" + mfgTotalDiffQty
            + ", mfgTotalDiffAmt=" + mfgTotalDiffAmt
            + ", mfgSourceInfo='" + mfgSourceInfo + '\''
            + ", takeValInfos=" + takeValInfos
            + '}';
    }
}
