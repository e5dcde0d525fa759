/*
 * Holds an eighteen-field composite key with value-based equality, so that two rows with the same
 * combination of those values are treated as one group in hash-based collections. The constructor
 * replaces each null argument with a default (0L for ids, "C" for productType, "" for the other
 * strings) and then caches a hash. The setters store whatever they are given, including null, and
 * bypass these defaults. hashCode() recomputes from the current fields on each call, so changing a
 * field while the key sits in a HashMap or HashSet moves it to a different bucket, and later
 * lookups miss it.
 */
package kd.macc.sca.common.costcalc.groupkey;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class MatFinalGroupKey {
  private static final Log logger = LogFactory.getLog(MatFinalGroupKey.class);

  private Long orgId = 0L;
  private Long costAccountId = 0L;
  private Long costCenterId = 0L;
  private Long costObjectId = 0L;
  private Long belongCostObjectId = 0L;
  /**
   * Default product type when the constructor receives null; every other String field defaults to
   * the empty string.
   */
  private String productType = "C";
  private Long resourceId = 0L;
  private String costLevel = "";
  private String calcBasis = "";
  private Long elementId = 0L;
  private Long subelementId = 0L;
  private Long materialId = 0L;
  private Long auxptyId = 0L;
  private Long matVersionId = 0L;
  private String dataType = "";
  private String diffType = "";
  private String keycol = "";
  private Long keycolId = 0L;

  /**
   * Holds the most recently computed hash; the constructor fills it, and each hashCode() call
   * overwrites it.
   */
  private Integer hashcode;

  /**
   * Because of the null checks, new MatFinalGroupKey(null, ..., null) is equal to a key built with
   * 0L for every id, "C" for productType and "" for the other strings.
   */
  public MatFinalGroupKey(Long orgId, Long costAccountId, Long costCenterId, Long costObjectId, Long belongCostObjectId, String productType, Long resourceId, String costLevel, String calcBasis, Long elementId, Long subelementId, Long materialId, Long auxptyId, Long matVersionId, String dataType, String diffType, String keycol, Long keycolId) {
    if (orgId != null) {
      this.orgId = orgId;
    }
    if (costAccountId != null) {
      this.costAccountId = costAccountId;
    }
    if (costCenterId != null) {
      this.costCenterId = costCenterId;
    }
    if (costObjectId != null) {
      this.costObjectId = costObjectId;
    }
    if (belongCostObjectId != null) {
      this.belongCostObjectId = belongCostObjectId;
    }
    if (productType != null) {
      this.productType = productType;
    }
    if (resourceId != null) {
      this.resourceId = resourceId;
    }
    if (costLevel != null) {
      this.costLevel = costLevel;
    }
    if (calcBasis != null) {
      this.calcBasis = calcBasis;
    }
    if (elementId != null) {
      this.elementId = elementId;
    }
    if (subelementId != null) {
      this.subelementId = subelementId;
    }
    if (materialId != null) {
      this.materialId = materialId;
    }
    if (auxptyId != null) {
      this.auxptyId = auxptyId;
    }
    if (matVersionId != null) {
      this.matVersionId = matVersionId;
    }
    if (dataType != null) {
      this.dataType = dataType;
    }
    if (diffType != null) {
      this.diffType = diffType;
    }
    if (keycol != null) {
      this.keycol = keycol;
    }
    if (keycolId != null) {
      this.keycolId = keycolId;
    }
    // Must run last, after every field has its final value; otherwise the cached hash would be
    // taken from defaults.
    this.hashcode = buildHashCode();
  }

  public Long getOrgId() {
    return this.orgId;
  }

  public void setOrgId(Long orgId) {
    this.orgId = orgId;
  }

  public Long getCostAccountId() {
    return this.costAccountId;
  }

  public void setCostAccountId(Long costAccountId) {
    this.costAccountId = costAccountId;
  }

  public Long getCostCenterid() {
    return this.costCenterId;
  }

  public void setCostCenterid(Long costCenterId) {
    this.costCenterId = costCenterId;
  }

  public Long getCostObjectId() {
    return this.costObjectId;
  }

  public void setCostObjectId(Long costObjectId) {
    this.costObjectId = costObjectId;
  }

  public Long getBelongCostObjectId() {
    return this.belongCostObjectId;
  }

  public void setBelongCostObjectId(Long belongCostObjectId) {
    this.belongCostObjectId = belongCostObjectId;
  }

  public Long getResourceId() {
    return this.resourceId;
  }

  public void setResourceId(Long resourceId) {
    this.resourceId = resourceId;
  }

  public String getCostLevel() {
    return this.costLevel;
  }

  public void setCostLevel(String costLevel) {
    this.costLevel = costLevel;
  }

  public String getCalcBasis() {
    return this.calcBasis;
  }

  public void setCalcBasis(String calcBasis) {
    this.calcBasis = calcBasis;
  }

  public Long getElementId() {
    return this.elementId;
  }

  public void setElementId(Long elementId) {
    this.elementId = elementId;
  }

  public Long getSubelementId() {
    return this.subelementId;
  }

  public void setSubelementId(Long subelementId) {
    this.subelementId = subelementId;
  }

  public Long getMaterialId() {
    return this.materialId;
  }

  public void setMaterialId(Long materialId) {
    this.materialId = materialId;
  }

  public Long getAuxptyId() {
    return this.auxptyId;
  }

  public void setAuxptyId(Long auxptyId) {
    this.auxptyId = auxptyId;
  }

  public Long getMatVersionId() {
    return this.matVersionId;
  }

  public void setMatVersionId(Long matVersionId) {
    this.matVersionId = matVersionId;
  }

  public String getDataType() {
    return this.dataType;
  }

  public void setDataType(String dataType) {
    this.dataType = dataType;
  }

  public String getDiffType() {
    return this.diffType;
  }

  public void setDiffType(String diffType) {
    this.diffType = diffType;
  }

  public String getProductType() {
    return this.productType;
  }

  public void setProductType(String productType) {
    this.productType = productType;
  }

  public String getKeycol() {
    return this.keycol;
  }

  public void setKeycol(String keycol) {
    this.keycol = keycol;
  }

  public Long getKeycolId() {
    return this.keycolId;
  }

  public void setKeycolId(Long keycolId) {
    this.keycolId = keycolId;
  }

  /**
   * The hash is rebuilt here rather than read from the cache, so it follows any setter calls made
   * after construction.
   */
  public int hashCode() {
    this.hashcode = buildHashCode();
    return this.hashcode;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof MatFinalGroupKey)) {
      return false;
    }
    MatFinalGroupKey other = (MatFinalGroupKey)obj;

    // Compares the same eighteen fields that buildHashCode mixes, so equal keys always hash alike.
    // Long.equals compares values, so two separately boxed 0L ids still match. A null argument or
    // a non-MatFinalGroupKey fails the instanceof test and yields false.
    return (equalsValue(this.orgId, other.orgId)) && (equalsValue(this.costAccountId, other.costAccountId)) && (equalsValue(this.costCenterId, other.costCenterId)) && (equalsValue(this.costObjectId, other.costObjectId)) && (equalsValue(this.belongCostObjectId, other.belongCostObjectId)) && (equalsValue(this.productType, other.productType)) && (equalsValue(this.resourceId, other.resourceId)) && (equalsValue(this.costLevel, other.costLevel)) && (equalsValue(this.calcBasis, other.calcBasis)) && (equalsValue(this.elementId, other.elementId)) && (equalsValue(this.subelementId, other.subelementId)) && (equalsValue(this.materialId, other.materialId)) && (equalsValue(this.auxptyId, other.auxptyId)) && (equalsValue(this.matVersionId, other.matVersionId)) && (equalsValue(this.dataType, other.dataType)) && (equalsValue(this.diffType, other.diffType)) && (equalsValue(this.keycol, other.keycol)) && (equalsValue(this.keycolId, other.keycolId));
  }

  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("{");
    sb.append("orgId").append("=").append(this.orgId).append(",");
    sb.append("costAccountId").append("=").append(this.costAccountId).append(",");
    sb.append("costCenterId").append("=").append(this.costCenterId).append(",");
    sb.append("costObjectId").append("=").append(this.costObjectId).append(",");
    sb.append("belongCostObjectId").append("=").append(this.belongCostObjectId).append(",");
    sb.append("producttype").append("=").append(this.productType).append(",");
    sb.append("resourceId").append("=").append(this.resourceId).append(",");
    // String-valued entries are wrapped in single quotes, and keycolId is quoted as well, so an
    // empty string shows as '' rather than nothing.
    sb.append("costLevel").append("='").append(this.costLevel).append("',");
    sb.append("calcBasis").append("='").append(this.calcBasis).append("',");
    sb.append("elementId").append("=").append(this.elementId).append(",");
    sb.append("subelementId").append("=").append(this.subelementId).append(",");
    sb.append("materialId").append("=").append(this.materialId).append(",");
    sb.append("auxptyId").append("=").append(this.auxptyId).append(",");
    sb.append("matVersionId").append("=").append(this.matVersionId).append(",");
    sb.append("dataType").append("='").append(this.dataType).append("',");
    sb.append("diffType").append("='").append(this.diffType).append("',");
    sb.append("keycol").append("='").append(this.keycol).append("',");
    sb.append("keycolId").append("='").append(this.keycolId).append("'");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Uses the 31-multiplier scheme: result starts at 1, and each field gives result = 31 * result +
   * fieldHash, with null counting as 0 and int overflow wrapping silently. keycolId is added last
   * without a multiplier, so keys that differ only by keycolId 5 versus 6 have hashes exactly 1
   * apart, since a small non-negative Long hashes to its own value.
   */
  private int buildHashCode() {
    int result = 1;
    result = 31 * result + (this.orgId == null ? 0 : this.orgId.hashCode());
    result = 31 * result + (this.costAccountId == null ? 0 : this.costAccountId.hashCode());
    result = 31 * result + (this.costCenterId == null ? 0 : this.costCenterId.hashCode());
    result = 31 * result + (this.costObjectId == null ? 0 : this.costObjectId.hashCode());
    result = 31 * result + (this.belongCostObjectId == null ? 0 : this.belongCostObjectId.hashCode());
    result = 31 * result + (this.productType == null ? 0 : this.productType.hashCode());
    result = 31 * result + (this.resourceId == null ? 0 : this.resourceId.hashCode());
    result = 31 * result + (this.costLevel == null ? 0 : this.costLevel.hashCode());
    result = 31 * result + (this.calcBasis == null ? 0 : this.calcBasis.hashCode());
    result = 31 * result + (this.elementId == null ? 0 : this.elementId.hashCode());
    result = 31 * result + (this.subelementId == null ? 0 : this.subelementId.hashCode());
    result = 31 * result + (this.materialId == null ? 0 : this.materialId.hashCode());
    result = 31 * result + (this.auxptyId == null ? 0 : this.auxptyId.hashCode());
    result = 31 * result + (this.matVersionId == null ? 0 : this.matVersionId.hashCode());
    result = 31 * result + (this.dataType == null ? 0 : this.dataType.hashCode());
    result = 31 * result + (this.diffType == null ? 0 : this.diffType.hashCode());
    result = 31 * result + (this.keycol == null ? 0 : this.keycol.hashCode());
    result = 31 * result + (this.keycolId == null ? 0 : this.keycolId.hashCode());

    return result;
  }

  /**
   * Null-safe equality: two nulls are equal, and null against a non-null value is unequal in
   * either order, because v1.equals(null) returns false.
   */
  private boolean equalsValue(Object v1, Object v2) {
    if (v1 == null) return v2 == null;
    return v1.equals(v2);
  }
}
