/*
 * Holds the product type that ShareHelper.existsJoinPro checks for "A".
 */
package kd.macc.sca.common.costcalc;

/**
 * 核算对象信息
 */
public class CalcResultObjectInfo {

	/**
	 * 产品类型，"A" 为联产品
	 */
	private String productType;

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}
}
