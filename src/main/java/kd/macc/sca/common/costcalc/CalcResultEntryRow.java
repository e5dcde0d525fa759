/*
 * Holds one cost-calculation result entry that the platform ORM maps to a table: the annotated
 * getters give the column aliases, and getDataEntityType exposes the metadata built once from
 * those annotations. Identifier and code fields are plain values, while every quantity and amount
 * pair starts at zero and grows through add methods that treat null as missing. Alongside the
 * mapped columns, a map keyed by keycol id accumulates per-key sums, and a list of TakeValInfo
 * records notes which source fields fed which target fields. getSourceInfo rebuilds the persisted
 * source text from that list on every call, so the list must be complete before the row is saved.
 */
package kd.macc.sca.common.costcalc;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;

/**
 * 核算结果
 *
 */
@DataEntityTypeAttribute(tableName = "t_sca_calcresultentry", dbRouteKey = "cal")
public class CalcResultEntryRow {

    /**
     * Primary key of the entry row, mapped to fentryid; id below links the row to its parent
     * record through fid.
     */
    private long entryId;
    /**
     * 核算单id
     */
    private long id;
    /**
     * 序号
     */
    private int seq;
    /**
     * These code fields are stored as CHAR columns; toString wraps most of them in single quotes.
     */
    private String dataType;
    private String calType;
    private String diffType;
    private long costObject;
    private String productType;
    private long element;
    private long subElement;
    /**
     * Mapped to the fresourceid column through getResource.
     */
    private long resource;//FRESOURCEID
    private String calcbasis;
    private String costLevel;
    private long material;
    private long auxpty;
    private long matVersion;

    /**
     * 核算科目
     */
    private String keycol;

    /**
     * keycolId核算科目的id
     */
    private long keycolId;

    /**
     * 期初数量
     */
    private BigDecimal pdStartQty = BigDecimal.ZERO;
    /**
     * 期初金额
     */
    private BigDecimal pdStartAmount = BigDecimal.ZERO;
    /**
     * 本期发生数量
     */
    private BigDecimal pdCurrQty = BigDecimal.ZERO;
    /**
     * 本期发生金额
     */
    private BigDecimal pdCurrAmount = BigDecimal.ZERO;
    /**
     * 本期完工数量
     */
    private BigDecimal pdCompQty = BigDecimal.ZERO;
    /**
     * 本期完工金额
     */
    private BigDecimal pdCompAmount = BigDecimal.ZERO;
    /**
     * 期末数量
     */
    private BigDecimal pdEndQty = BigDecimal.ZERO;
    /**
     * 期末金额
     */
    private BigDecimal pdEndAmount = BigDecimal.ZERO;
    /**
     * 合计数量
     */
    private BigDecimal totalQty = BigDecimal.ZERO;
    /**
     * 合计金额
     */
    private BigDecimal totalAmount = BigDecimal.ZERO;
    /**
     * 标准数量
     */
    private BigDecimal stdQty = BigDecimal.ZERO;
    /**
     * 标准金额
     */
    private BigDecimal stdAmount = BigDecimal.ZERO;
    /**
     * 差异量
     */
    private BigDecimal diffQty = BigDecimal.ZERO;
    /**
     * 差异额
     */
    private BigDecimal diffAmount = BigDecimal.ZERO;
    /**
     * 成本差异更新差异量
     */
    private BigDecimal costUpdateDiffQty = BigDecimal.ZERO;
    /**
     * 成本差异更新差异额
     */
    private BigDecimal costUpdateDiffAmount = BigDecimal.ZERO;

    /**
     * KeyColVal核算科目对应的金额
     */
    private Map<Long, BigDecimal> keycolValMap = null;

    /**
     * Overwritten by rebuildSourceInfo each time getSourceInfo runs, and there is no setter, so
     * only takeValInfos decides what is persisted.
     */
    private String sourceInfo; //结果来源
    /**
     * Only addTaskValInfo checks the 20-entry limit; the two addAllTaskValInfos overloads append
     * without checking the size.
     */
    private List<TakeValInfo> takeValInfos = new ArrayList<>(); //结果来源信息集合

    /**
     * Built once at class load by reading the annotations on this class, and shared by every
     * instance; changing an alias or dbType changes what this metadata reports.
     */
    private static final IDataEntityType dataEntityType = OrmUtils.getDataEntityType(CalcResultEntryRow.class);

    public static IDataEntityType getDataEntityType() {
        return dataEntityType;
    }

    /**
     * The column mapping sits on the getters, so each alias must match the table column exactly as
     * written.
     */
    @SimplePropertyAttribute(isPrimaryKey = true, alias = "fentryid", dbType = Types.BIGINT)
    public long getEntryId() {
        return entryId;
    }

    public void setEntryId(long entryId) {
        this.entryId = entryId;
    }


    @SimplePropertyAttribute(alias = "fid", dbType = Types.BIGINT)
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @SimplePropertyAttribute(alias = "fseq", dbType = Types.INTEGER)
    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    @SimplePropertyAttribute(alias = "fdatatype", dbType = Types.CHAR)
    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    @SimplePropertyAttribute(alias = "fcaltype", dbType = Types.CHAR)
    public String getCalType() {
        return calType;
    }

    public void setCalType(String calType) {
        this.calType = calType;
    }

    @SimplePropertyAttribute(alias = "fdifftype", dbType = Types.CHAR)
    public String getDiffType() {
        return diffType;
    }

    public void setDiffType(String diffType) {
        this.diffType = diffType;
    }


    @SimplePropertyAttribute(alias = "felementid", dbType = Types.BIGINT)
    public long getElement() {
        return element;
    }

    public void setElement(long element) {
        this.element = element;
    }

    @SimplePropertyAttribute(alias = "fsubelementid", dbType = Types.BIGINT)
    public long getSubElement() {
        return subElement;
    }

    public void setSubElement(long subElement) {
        this.subElement = subElement;
    }

    @SimplePropertyAttribute(alias = "fresourceid", dbType = Types.BIGINT)
    public long getResource() {
        return resource;
    }

    public void setResource(long resource) {
        this.resource = resource;
    }

    @SimplePropertyAttribute(alias = "fcalcbasis", dbType = Types.CHAR)
    public String getCalcbasis() {
        return calcbasis;
    }

    public void setCalcbasis(String calcbasis) {
        this.calcbasis = calcbasis;
    }

    @SimplePropertyAttribute(alias = "fcostlevel", dbType = Types.CHAR)
    public String getCostLevel() {
        return costLevel;
    }

    public void setCostLevel(String costLevel) {
        this.costLevel = costLevel;
    }

    @SimplePropertyAttribute(alias = "fcostobjectid", dbType = Types.BIGINT)
    public long getCostObject() {
        return costObject;
    }

    public void setCostObject(long costObject) {
        this.costObject = costObject;
    }

    @SimplePropertyAttribute(alias = "fproducttype", dbType = Types.CHAR)
    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    @SimplePropertyAttribute(alias = "fmaterialid", dbType = Types.BIGINT)
    public long getMaterial() {
        return material;
    }

    public void setMaterial(long material) {
        this.material = material;
    }

    @SimplePropertyAttribute(alias = "fauxpty", dbType = Types.BIGINT)
    public long getAuxpty() {
        return auxpty;
    }

    public void setAuxpty(long auxpty) {
        this.auxpty = auxpty;
    }

    @SimplePropertyAttribute(alias = "fmatversionid", dbType = Types.BIGINT)
    public long getMatVersion() {
        return matVersion;
    }

    public void setMatVersion(long matVersion) {
        this.matVersion = matVersion;
    }

    @SimplePropertyAttribute(alias = "fkeycol", dbType = Types.CHAR)
    public String getKeycol() {
        return keycol;
    }

    public void setKeycol(String keycol) {
        this.keycol = keycol;
    }

    @SimplePropertyAttribute(alias = "fkeycolid", dbType = Types.BIGINT)
    public long getKeycolId() {
        return keycolId;
    }

    public void setKeycolId(long keycolId) {
        this.keycolId = keycolId;
    }

    /**
     * The decimal getters return the field itself, which starts at BigDecimal.ZERO unless a setter
     * stored something else, including null.
     */
    @SimplePropertyAttribute(alias = "fpdstartqty", dbType = Types.DECIMAL)
    public BigDecimal getPdStartQty() {
        return pdStartQty;
    }

    public void setPdStartQty(BigDecimal pdStartQty) {
        this.pdStartQty = pdStartQty;
    }

    /**
     * Accumulates into the field and returns the new total; for example, with a field of 5 and an
     * argument of 3 the field becomes 8, with an argument of null it stays 5, and if both are null
     * it becomes 0.
     */
    public BigDecimal addPdStartQty(BigDecimal pdStartQty) {
        this.pdStartQty = addBigDecimal(this.pdStartQty, pdStartQty);
        return this.pdStartQty;
    }

    @SimplePropertyAttribute(alias = "fpdstartamount", dbType = Types.DECIMAL)
    public BigDecimal getPdStartAmount() {
        return pdStartAmount;
    }

    public void setPdStartAmount(BigDecimal pdStartAmount) {
        this.pdStartAmount = pdStartAmount;
    }

    public BigDecimal addPdStartAmount(BigDecimal pdStartAmount) {
        this.pdStartAmount = addBigDecimal(this.pdStartAmount, pdStartAmount);
        return this.pdStartAmount;
    }

    /**
     * The alias string is the column name used for persistence and must stay identical to the
     * table definition.
     */
    @SimplePropertyAttribute(alias = "fpdcurrtqty", dbType = Types.DECIMAL)
    public BigDecimal getPdCurrQty() {
        return pdCurrQty;
    }

    public void setPdCurrQty(BigDecimal pdCurrQty) {
        this.pdCurrQty = pdCurrQty;
    }

    public BigDecimal addPdCurrQty(BigDecimal pdCurrQty) {
        this.pdCurrQty = addBigDecimal(this.pdCurrQty, pdCurrQty);
        return this.pdCurrQty;
    }

    @SimplePropertyAttribute(alias = "fpdcurramount", dbType = Types.DECIMAL)
    public BigDecimal getPdCurrAmount() {
        return pdCurrAmount;
    }

    public void setPdCurrAmount(BigDecimal pdCurrAmount) {
        this.pdCurrAmount = pdCurrAmount;
    }

    public BigDecimal addPdCurrAmount(BigDecimal pdCurrAmount) {
        this.pdCurrAmount = addBigDecimal(this.pdCurrAmount, pdCurrAmount);
        return this.pdCurrAmount;
    }

    @SimplePropertyAttribute(alias = "fpdcompqty", dbType = Types.DECIMAL)
    public BigDecimal getPdCompQty() {
        return pdCompQty;
    }

    public void setPdCompQty(BigDecimal pdCompQty) {
        this.pdCompQty = pdCompQty;
    }

    public BigDecimal addPdCompQty(BigDecimal pdCompQty) {
        this.pdCompQty = addBigDecimal(this.pdCompQty, pdCompQty);
        return this.pdCompQty;
    }

    @SimplePropertyAttribute(alias = "fpdcompanount", dbType = Types.DECIMAL)
    public BigDecimal getPdCompAmount() {
        return pdCompAmount;
    }

    public void setPdCompAmount(BigDecimal pdCompAmount) {
        this.pdCompAmount = pdCompAmount;
    }

    public BigDecimal addPdCompAmount(BigDecimal pdCompAmount) {
        this.pdCompAmount = addBigDecimal(this.pdCompAmount, pdCompAmount);
        return this.pdCompAmount;
    }

    @SimplePropertyAttribute(alias = "fpdendqty", dbType = Types.DECIMAL)
    public BigDecimal getPdEndQty() {
        return pdEndQty;
    }

    public void setPdEndQty(BigDecimal pdEndQty) {
        this.pdEndQty = pdEndQty;
    }

    public BigDecimal addPdEndQty(BigDecimal pdEndQty) {
        this.pdEndQty = addBigDecimal(this.pdEndQty, pdEndQty);
        return this.pdEndQty;
    }

    @SimplePropertyAttribute(alias = "fpdendamount", dbType = Types.DECIMAL)
    public BigDecimal getPdEndAmount() {
        return pdEndAmount;
    }

    public void setPdEndAmount(BigDecimal pdEndAmount) {
        this.pdEndAmount = pdEndAmount;
    }

    public BigDecimal addPdEndAmount(BigDecimal pdEndAmount) {
        this.pdEndAmount = addBigDecimal(this.pdEndAmount, pdEndAmount);
        return this.pdEndAmount;
    }

    @SimplePropertyAttribute(alias = "ftotalqty", dbType = Types.DECIMAL)
    public BigDecimal getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(BigDecimal totalQty) {
        this.totalQty = totalQty;
    }

    public BigDecimal addTotalQty(BigDecimal totalQty) {
        this.totalQty = addBigDecimal(this.totalQty, totalQty);
        return this.totalQty;
    }

    @SimplePropertyAttribute(alias = "ftotalamount", dbType = Types.DECIMAL)
    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal addTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = addBigDecimal(this.totalAmount, totalAmount);
        return this.totalAmount;
    }

    @SimplePropertyAttribute(alias = "fstdqty", dbType = Types.DECIMAL)
    public BigDecimal getStdQty() {
        return stdQty;
    }

    public void setStdQty(BigDecimal stdQty) {
        this.stdQty = stdQty;
    }

    public BigDecimal addStdQty(BigDecimal stdQty) {
        this.stdQty = addBigDecimal(this.stdQty, stdQty);
        return this.stdQty;
    }

    @SimplePropertyAttribute(alias = "fstdamount", dbType = Types.DECIMAL)
    public BigDecimal getStdAmount() {
        return stdAmount;
    }

    public void setStdAmount(BigDecimal stdAmount) {
        this.stdAmount = stdAmount;
    }

    public BigDecimal addStdAmount(BigDecimal stdAmount) {
        this.stdAmount = addBigDecimal(this.stdAmount, stdAmount);
        return this.stdAmount;
    }

    @SimplePropertyAttribute(alias = "fdiffqty", dbType = Types.DECIMAL)
    public BigDecimal getDiffQty() {
        return diffQty;
    }

    public void setDiffQty(BigDecimal diffQty) {
        this.diffQty = diffQty;
    }

    public BigDecimal addDiffQty(BigDecimal diffQty) {
        this.diffQty = addBigDecimal(this.diffQty, diffQty);
        return this.diffQty;
    }

    /**
     * The difference amount maps to fdiff, and the cost-update difference quantity on the next
     * property maps to fcostupdatediff, not to names derived from the field names.
     */
    @SimplePropertyAttribute(alias = "fdiff", dbType = Types.DECIMAL)
    public BigDecimal getDiffAmount() {
        return diffAmount;
    }

    public void setDiffAmount(BigDecimal diffAmount) {
        this.diffAmount = diffAmount;
    }

    public BigDecimal addDiffAmount(BigDecimal diffAmount) {
        this.diffAmount = addBigDecimal(this.diffAmount, diffAmount);
        return this.diffAmount;
    }

    @SimplePropertyAttribute(alias = "fcostupdatediff", dbType = Types.DECIMAL)
    public BigDecimal getCostUpdateDiffQty() {
        return costUpdateDiffQty;
    }

    public void setCostUpdateDiffQty(BigDecimal costUpdateDiffQty) {
        this.costUpdateDiffQty = costUpdateDiffQty;
    }

    public BigDecimal addCostUpdateDiffQty(BigDecimal costUpdateDiffQty) {
        this.costUpdateDiffQty = addBigDecimal(this.costUpdateDiffQty, costUpdateDiffQty);
        return this.costUpdateDiffQty;
    }

    @SimplePropertyAttribute(alias = "fcostupdatediffamt", dbType = Types.DECIMAL)
    public BigDecimal getCostUpdateDiffAmount() {
        return costUpdateDiffAmount;
    }

    public void setCostUpdateDiffAmount(BigDecimal costUpdateDiffAmount) {
        this.costUpdateDiffAmount = costUpdateDiffAmount;
    }

    public BigDecimal addCostUpdateDiffAmount(BigDecimal costUpdateDiffAmount) {
        this.costUpdateDiffAmount = addBigDecimal(this.costUpdateDiffAmount, costUpdateDiffAmount);
        return this.costUpdateDiffAmount;
    }

    @Override
    public String toString() {
        // Builds a one-line debug text. Each decimal is printed with toPlainString, so a decimal
        // field that was set to null through its setter makes this method throw a
        // NullPointerException.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // The long ids print inside quotes here, for example costobject='0', while element,
        // subElement, resource and the other longs print bare.
        sb.append("costobject").append("='").append(this.costObject).append("',");
        // A null productType, dataType, calType or diffType prints as 'null' inside quotes,
        // because the null is appended between the literal quote characters.
        sb.append("producttype").append("='").append(this.productType).append("',");
        sb.append("dataType").append("='").append(this.dataType).append("',");
        sb.append("calType").append("='").append(this.calType).append("',");
        sb.append("diffType").append("='").append(this.diffType).append("',");
        sb.append("element").append("=").append(this.element).append(",");
        sb.append("subElement").append("=").append(this.subElement).append(",");
        sb.append("resource").append("=").append(this.resource).append(",");
        sb.append("calcbasis").append("=");
        // Unlike the fields above, a null calcbasis or costLevel prints as a bare null, so a
        // quoted value here always means a real string.
        if (calcbasis == null) {
            sb.append("null,");
        } else {
            sb.append("'").append(this.calcbasis).append("',");
        }
        sb.append("costLevel").append("=");
        if (costLevel == null) {
            sb.append("null,");
        } else {
            sb.append("'").append(this.costLevel).append("',");
        }
        sb.append("material").append("=").append(this.material).append(",");
        sb.append("auxpty").append("=").append(this.auxpty).append(",");
        sb.append("matVersion").append("=").append(this.matVersion).append(",");
        sb.append("pdStartQty").append("=").append(this.pdStartQty.toPlainString()).append(",");
        sb.append("pdStartAmount").append("=").append(this.pdStartAmount.toPlainString()).append(",");
        sb.append("pdCurrQty").append("=").append(this.pdCurrQty.toPlainString()).append(",");
        sb.append("pdCurrAmount").append("=").append(this.pdCurrAmount.toPlainString()).append(",");
        sb.append("pdCompQty").append("=").append(this.pdCompQty.toPlainString()).append(",");
        sb.append("pdCompAmount").append("=").append(this.pdCompAmount.toPlainString()).append(",");
        sb.append("pdEndQty").append("=").append(this.pdEndQty.toPlainString()).append(",");
        sb.append("pdEndAmount").append("=").append(this.pdEndAmount.toPlainString()).append(",");
        sb.append("totalQty").append("=").append(this.totalQty.toPlainString()).append(",");
        sb.append("totalAmount").append("=").append(this.totalAmount.toPlainString()).append(",");
        sb.append("stdQty").append("=").append(this.stdQty.toPlainString()).append(",");
        sb.append("stdAmount").append("=").append(this.stdAmount.toPlainString()).append(",");
        sb.append("diffQty").append("=").append(this.diffQty.toPlainString()).append(",");
        sb.append("diffAmount").append("=").append(this.diffAmount.toPlainString()).append(",");
        sb.append("costUpdateDiffQty").append("=").append(this.costUpdateDiffQty.toPlainString()).append(",");
        // The last field keeps its trailing comma before the closing brace, giving output such as
        // costUpdateDiffAmount=0,}.
        sb.append("costUpdateDiffAmount").append("=").append(this.costUpdateDiffAmount.toPlainString()).append(",");
        sb.append("}");
        return sb.toString();
    }


    @SimplePropertyAttribute(alias = "fsourceinfo", dbType = Types.VARCHAR)
    public String getSourceInfo() {
        // Rebuilding first makes the returned text reflect takeValInfos as they are at read time,
        // including entries added after any earlier call.
        rebuildSourceInfo();
        if (sourceInfo == null) {
            sourceInfo = "";
        }
        // Only the returned text is cut and the field keeps the full string; a 2500-character text
        // returns its first 2000 characters, which is the amount this getter hands to the VARCHAR
        // fsourceinfo column.
        if (sourceInfo.length() >= 2000) {
            return sourceInfo.substring(0, 2000);
        }
        return sourceInfo;
    }

    //--------------------|KeyColVal|--------------------

    /**
     * 返回核算科目对应的金额
     * map [keyId,keyValue]
     *
     * @return 核算科目Id到金额的映射
     */
    public Map<Long, BigDecimal> getKeycolValMap() {
        // Returns null until addKeycolVal or the setter creates a map, and otherwise returns the
        // live map, so changes a caller makes to it change this row.
        return keycolValMap;
    }

    /**
     * Keeps the caller's map itself, so later addKeycolVal calls write into that same map.
     */
    public void setKeycolValMap(Map<Long, BigDecimal> keycolValMap) {
        this.keycolValMap = keycolValMap;
    }

    /**
     * 增加核算科目对应的数量
     *
     * @param calckeycolId 核算科目Id
     * @param qty          核算科目对应数量
     */
    public void addKeycolVal(Long calckeycolId, BigDecimal qty) {
        // A null quantity is dropped before the map is created, so adding only nulls leaves
        // getKeycolValMap returning null.
        if (qty == null) {
            return;
        }
        if (this.keycolValMap == null) {
            // The map is created lazily on the first non-null value.
            this.keycolValMap = new HashMap<>(10);
        }

        // Sums per key; for example, with 7 mapped to 10, adding (7, 5) stores 15, and adding (8,
        // 3) then stores 3 under the new key 8.
        BigDecimal sumQty = keycolValMap.get(calckeycolId);
        if (sumQty != null) {
            qty = qty.add(sumQty);
        }
        keycolValMap.put(calckeycolId, qty);
    }

    /**
     * 合并keyColVal集合数据
     *
     * @param srckeycolValMap 核算科目数量集合
     */
    public void unionKeyColVal(Map<Long, BigDecimal> srckeycolValMap) {
        if (srckeycolValMap == null) {
            return;
        }
        // Each source entry goes through addKeycolVal, so null values are skipped, matching keys
        // are summed, and the source map is only read.
        Iterator<Map.Entry<Long, BigDecimal>> iterator = srckeycolValMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, BigDecimal> entry = iterator.next();
            addKeycolVal(entry.getKey(), entry.getValue());
        }
    }

    //--------------------|Source|--------------------

    /**
     * 增加结果来源信息,非零值且最多保留20条
     *
     * @param srcBill     来源单据
     * @param srcBillId   来源单据Id
     * @param srcField    来源字段
     * @param targetField 当前字段
     * @param value       本次来源的数量
     */
    public void addTaskValInfo(String srcBill, String srcBillId, String srcField, String targetField, BigDecimal value) {
        // compareTo treats 0, 0.00 and -0 alike as zero, so none of them is recorded; once 20
        // entries exist, further calls change nothing.
        if (value == null || value.compareTo(BigDecimal.ZERO) == 0 || takeValInfos.size() >= 20) {
            return;
        }
        TakeValInfo info = TakeValInfo.create(srcBill, srcBillId, srcField, targetField, value);
        takeValInfos.add(info);
    }

    /**
     * 增加所有来源信息,targetField不为空时只取该字段的来源信息
     */
    public void addAllTaskValInfos(CalcResultEntryRow srcRow, String targetField) {
        // srcRow must not be null, because its list is read directly; an empty source list leaves
        // this row unchanged.
        if (srcRow.takeValInfos.isEmpty()) {
            return;
        }
        if (StringUtils.isBlank(targetField)) {
            // Adds the same TakeValInfo objects, not copies, so both rows share them and a setter
            // call on one entry shows in both rows' source text.
            this.takeValInfos.addAll(srcRow.takeValInfos);
        } else {
            // With a non-blank targetField, only the source entries recorded for that target field
            // are shared into this row.
            for (TakeValInfo info : srcRow.takeValInfos) {
                if (StringUtils.equals(targetField, info.getTargetField())) {
                    this.takeValInfos.add(info);
                }
            }
        }
    }

    /**
     * 增加所有来源信息,将srcField的来源信息复制为targetField的来源信息
     */
    public void addAllTaskValInfos(CalcResultEntryRow srcRow, String srcField, String targetField) {
        if (srcRow.takeValInfos.isEmpty()) {
            return;
        }
        for (TakeValInfo info : srcRow.takeValInfos) {
            // Entries are matched by their target field in the source row; srcField names which
            // target of srcRow to take, and targetField is the name they get in this row.
            if (StringUtils.equals(srcField, info.getTargetField())) {
                // A new object is needed because the target field changes, and editing the shared
                // entry would also rename it in srcRow; the value reference can be kept because
                // BigDecimal is immutable.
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
     * Removes every source entry; the next getSourceInfo call then returns an empty string.
     */
    public void clearTaskValInfos() {
        takeValInfos.clear();
    }

    /**
     * 清空指定字段的takeValInfos
     *
     * @param targetField 当前字段
     */
    public void clearTaskValInfos(String targetField) {
        // A blank target field removes nothing, rather than clearing entries that have no target
        // field.
        if (StringUtils.isBlank(targetField)) {
            return;
        }
        int count = takeValInfos.size();
        // Walking from the end means that removing index i never shifts entries still to be
        // visited; for example, [A, B, A] with target A removes index 2, keeps index 1, removes
        // index 0, and leaves [B].
        for (int i = count - 1; i >= 0; i--) {
            TakeValInfo info = takeValInfos.get(i);
            if (StringUtils.equals(targetField, info.getTargetField())) {
                takeValInfos.remove(i); //删除
            }
        }
    }

    /**
     * 从takeValInfos中重建sourceInfo信息
     */
    private void rebuildSourceInfo() {
        // An empty list gives an empty string, not null, so getSourceInfo can read its length
        // right away.
        if (takeValInfos.isEmpty()) {
            sourceInfo = "";
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (TakeValInfo info : takeValInfos) {
            // Each entry becomes one line ended by CRLF, including the last, using the format from
            // TakeValInfo.toString.
            sb.append(info.toString()).append("\r\n");
        }
        sourceInfo = sb.toString();
    }

    /**
     * 加法运算
     *
     * @param d1 加数
     * @param d2 被加数
     * @return 和
     */
    private BigDecimal addBigDecimal(BigDecimal d1, BigDecimal d2) {
        // Null is treated as a missing operand, not as zero of a given scale: if only one side is
        // null the other side is returned unchanged, and if both are null the result is ZERO.
        if (d1 == null && d2 == null) {
            return BigDecimal.ZERO;
        }
        if (d1 == null) {
            return d2;
        }
        if (d2 == null) {
            return d1;
        }
        return d1.add(d2);
    }

    /**
     * One recorded contribution to a target field of the row; the outer class reads these fields
     * directly when copying entries in addAllTaskValInfos.
     */
    static class TakeValInfo {
        private String srcBill; //来源单据
        private String srcBillId; //来源单据Id
        private String srcField; //来源字段
        private String targetField; //当前字段
        private BigDecimal value; //本次来源的数量

        /**
         * Builds an entry from the five parts without checks; addTaskValInfo has already dropped
         * null and zero values before calling this.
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

        @Override
        public String toString() {
            // Produces text such as pdCurrQty += B.1001.qty,12.50 for target pdCurrQty, source
            // bill B, id 1001, field qty and value 12.50. The value must not be null here, which
            // addTaskValInfo ensures, while entries built through setValue or copied by
            // addAllTaskValInfos carry whatever value they were given.
            StringBuilder sb = new StringBuilder();
            sb.append(getTargetField()).append(" += ").
                    append(getSrcBill()).append(".").
                    append(getSrcBillId()).append(".").
                    append(getSrcField()).append(",").
                    append(getValue().toPlainString());
            return sb.toString();
        }
    }
}
