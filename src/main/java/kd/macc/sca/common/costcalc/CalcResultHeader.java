/*
 * Holds one cost calculation result header, which is mapped through annotations to table
 * t_sca_calcresult with route key "cal", together with in-memory lists of its entry rows and
 * manufacturing fee rows. The constructor stamps the creator and create time. addNew and
 * addMfgFeeEntry create child rows that copy the header id as it is at that moment, so setId must
 * run before any rows are added. Total rows are those whose calType is "5"; they are looked up
 * lazily or summed. clearSpecialEntry removes rows by calType and dataType filters.
 */
package kd.macc.sca.common.costcalc;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;

@DataEntityTypeAttribute(tableName = "t_sca_calcresult", dbRouteKey = "cal")
public class CalcResultHeader {
	
	/**
	 * Primary key. addNew and addMfgFeeEntry copy its current value into each new child row, so a
	 * later change does not reach rows that already exist.
	 */
	private long id;
	
	private String billNo;
	
	private String billStatus;
	
	private String bizStatus;
	
	private long creator;
	
	private long modifier;
	
	private long auditor;
	
	private Date createTime;
	
	private Date modifyTime;
	
	private Date auditDate;
	
	private long org;
	
	private long costAccount;
	
	private long costCenter;
	
	private long costObject;
	
	private long currency;
	
	private long period;
	
	private Date bizDate;
	
	private long srcbill;
	
	/**
	 * Both row lists start empty and are never null. Their getters return these same lists, so
	 * callers that edit them change this header directly.
	 */
	private List<CalcResultEntryRow> entryRows = new ArrayList<>();
	
	private List<CalcResultMfgEntryRow> mfgEntryRows = new ArrayList<>();
	
	/**
	 * Cache for getTotalRow. It stays null until a calType "5" row is found or setTotalRow is
	 * called.
	 */
	private CalcResultEntryRow totalRow;
	
	/**
	 * Resolved once when the class loads and shared by every instance.
	 */
	private static final IDataEntityType dataEntityType = OrmUtils.getDataEntityType(CalcResultHeader.class);
	
	public static IDataEntityType getDataEntityType() {
		return dataEntityType;
	}

	public CalcResultHeader() {
		super();
		// When the request has no user id, creator keeps its default of 0. A non-numeric id makes
		// Long.parseLong throw NumberFormatException.
		String userId = RequestContext.get().getUserId();
		if(StringUtils.isNotBlank(userId)) {
			this.creator = Long.parseLong(userId);
		}
		this.createTime = TimeServiceHelper.now();
	}

	/**
	 * Only getters that carry SimplePropertyAttribute declare a column alias. The row lists, the
	 * cached total row and the other unannotated members declare none.
	 */
	@SimplePropertyAttribute(isPrimaryKey = true, alias = "fid", dbType = Types.BIGINT)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@SimplePropertyAttribute(alias = "fbillno", dbType = Types.VARCHAR)
	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	@SimplePropertyAttribute(alias = "fbillstatus", dbType = Types.CHAR)
	public String getBillStatus() {
		return billStatus;
	}

	public void setBillStatus(String billStatus) {
		this.billStatus = billStatus;
	}

	@SimplePropertyAttribute(alias = "fbizstatus", dbType = Types.CHAR)
	public String getBizStatus() {
		return bizStatus;
	}

	public void setBizStatus(String bizStatus) {
		this.bizStatus = bizStatus;
	}

	@SimplePropertyAttribute(alias = "fcreatorid", dbType = Types.BIGINT)
	public long getCreator() {
		return creator;
	}

	public void setCreator(long creator) {
		this.creator = creator;
	}

	@SimplePropertyAttribute(alias = "fcreatetime", dbType = Types.DATE)
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@SimplePropertyAttribute(alias = "fmodifierid", dbType = Types.BIGINT)
	public long getModifier() {
		return modifier;
	}

	public void setModifier(long modifier) {
		this.modifier = modifier;
	}

	@SimplePropertyAttribute(alias = "fmodifytime", dbType = Types.DATE)
	public Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	@SimplePropertyAttribute(alias = "fauditorid", dbType = Types.BIGINT)
	public long getAuditor() {
		return auditor;
	}

	public void setAuditor(long auditor) {
		this.auditor = auditor;
	}

	@SimplePropertyAttribute(alias = "fauditdate", dbType = Types.DATE)
	public Date getAuditDate() {
		return auditDate;
	}

	public void setAuditDate(Date auditDate) {
		this.auditDate = auditDate;
	}

	@SimplePropertyAttribute(alias = "forgid", dbType = Types.BIGINT)
	public long getOrg() {
		return org;
	}

	public void setOrg(long org) {
		this.org = org;
	}

	@SimplePropertyAttribute(alias = "fcostaccountid", dbType = Types.BIGINT)
	public long getCostAccount() {
		return costAccount;
	}

	public void setCostAccount(long costAccount) {
		this.costAccount = costAccount;
	}

	@SimplePropertyAttribute(alias = "fcostcenterid", dbType = Types.BIGINT)
	public long getCostCenter() {
		return costCenter;
	}

	public void setCostCenter(long costCenter) {
		this.costCenter = costCenter;
	}

	@SimplePropertyAttribute(alias = "fcostobjectid", dbType = Types.BIGINT)
	public long getCostObject() {
		return costObject;
	}

	public void setCostObject(long costObject) {
		this.costObject = costObject;
	}

	@SimplePropertyAttribute(alias = "fcurrencyid", dbType = Types.BIGINT)
	public long getCurrency() {
		return currency;
	}

	public void setCurrency(long currency) {
		this.currency = currency;
	}

	@SimplePropertyAttribute(alias = "fperiodid", dbType = Types.BIGINT)
	public long getPeriod() {
		return period;
	}

	public void setPeriod(long period) {
		this.period = period;
	}

	@SimplePropertyAttribute(alias = "fbizdate", dbType = Types.DATE)
	public Date getBizDate() {
		return bizDate;
	}

	public void setBizDate(Date bizDate) {
		this.bizDate = bizDate;
	}

	@SimplePropertyAttribute(alias = "fsrcbillid", dbType = Types.BIGINT)
	public long getSrcbill() {
		return srcbill;
	}

	public void setSrcbill(long srcbill) {
		this.srcbill = srcbill;
	}

	public List<CalcResultEntryRow> getEntryRows() {
		return entryRows;
	}

	public List<CalcResultMfgEntryRow> getMfgEntryRows() {
		return mfgEntryRows;
	}

	/**
	 * entryId is a new global id on every call. seq is the current list size plus one, so with two
	 * rows present the new row gets seq 3. It counts rows and does not look at the highest seq
	 * already used.
	 */
	public CalcResultEntryRow addNew() {
		CalcResultEntryRow entryRow = new CalcResultEntryRow();
		entryRow.setEntryId(DBServiceHelper.genGlobalLongId());
		entryRow.setId(getId());
		entryRow.setSeq(this.entryRows.size() + 1);
		this.entryRows.add(entryRow);
		return entryRow;
	}
	
	/**
	 * Works the same way as addNew, but on the manufacturing fee list, and it also records mfgType
	 * on the row.
	 */
	public CalcResultMfgEntryRow addMfgFeeEntry(String mfgType) {
		CalcResultMfgEntryRow entryRow = new CalcResultMfgEntryRow();
		entryRow.setEntryId(DBServiceHelper.genGlobalLongId());
		entryRow.setType(mfgType);
		entryRow.setId(getId());
		entryRow.setSeq(this.mfgEntryRows.size() + 1);
		this.mfgEntryRows.add(entryRow);
		return entryRow;
	}

	/**
	 * Caches the first calType "5" row it finds and returns it from then on, even if rows are
	 * added or removed later. If there is no such row, it returns null and scans again on the next
	 * call.
	 */
	public CalcResultEntryRow getTotalRow() {
		if(this.totalRow == null) {
			for (CalcResultEntryRow row : this.entryRows) {
				if(StringUtils.equals("5", row.getCalType())) {
					this.totalRow = row;
					break;
				}
			}
		}
		return this.totalRow;
	}
	
	/**
	 * Sums every calType "5" row, not only the cached one, and skips null amounts. Rows of 10 and
	 * 5 give 15, and an empty list gives zero.
	 */
	public BigDecimal getTotalRowTotalAmt() {
		BigDecimal totalAmt = BigDecimal.ZERO;
		for (CalcResultEntryRow row: this.entryRows) {
			if(StringUtils.equals("5", row.getCalType()) && row.getTotalAmount() != null) {
				totalAmt = totalAmt.add(row.getTotalAmount());
			}
		}
		return totalAmt;
	}
	
	/**
	 * Same rule as getTotalRowTotalAmt, applied to the standard amount.
	 */
	public BigDecimal getTotalRowStdTotalAmt() {
		BigDecimal totalAmt = BigDecimal.ZERO;
		for (CalcResultEntryRow row: this.entryRows) {
			if(StringUtils.equals("5", row.getCalType()) && row.getStdAmount() != null) {
				totalAmt = totalAmt.add(row.getStdAmount());
			}
		}
		return totalAmt;
	}
	
	public void setTotalRow(CalcResultEntryRow totalRow) {
		this.totalRow = totalRow;
	}
	
	/**
	 * Removes matching rows and returns them in reverse list order. A row whose diffType is "3" is
	 * never removed. The cached totalRow is left as it is.
	 */
	public List<CalcResultEntryRow> clearSpecialEntry(String delCalType, String delDataType) {
		List<CalcResultEntryRow> delRows = new ArrayList(10);
		// Walks the list backwards so that remove(i) shifts only rows already visited.
		for (int i = this.entryRows.size() - 1; i >= 0; i--) {
			CalcResultEntryRow entryRow = this.entryRows.get(i);
			boolean isDel = false;
			// With no calType filter, rows match on dataType alone. If both filters are empty,
			// only rows whose dataType is equal under StringUtils.equals can match.
			if(StringUtils.isEmpty(delCalType)) {
				isDel = StringUtils.equals(delDataType, entryRow.getDataType())&&!"3".equals(entryRow.getDiffType());
			}else {
				isDel = StringUtils.equals(delCalType, entryRow.getCalType())&&!"3".equals(entryRow.getDiffType());
				// A non-empty dataType narrows the calType match further. For example, delCalType
				// "5" with delDataType "1" removes only the calType "5" rows whose dataType is
				// "1".
				if(isDel && !StringUtils.isEmpty(delDataType)) {
					isDel = isDel && StringUtils.equals(delDataType, entryRow.getDataType())&&!"3".equals(entryRow.getDiffType());
				}
			}
			if(isDel) {
				delRows.add(entryRow);
				this.entryRows.remove(i);
			}
		}
		return delRows;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("org").append("=").append(this.org).append(",");
		sb.append("costAccount").append("=").append(this.costAccount).append(",");
		sb.append("costCenter").append("=").append(this.costCenter).append(",");
		sb.append("costObject").append("=").append(this.costObject).append(",");
		sb.append("period").append("=").append(this.period).append(",");
		sb.append("currency").append("=").append(this.currency);
		sb.append("}");
		return sb.toString();
	}


}
