/*
 * Value holder filled once by its constructor. Only adjustamt has a setter, so it is the one value
 * that can change afterwards. Only adjustamt and param can be read back.
 */
package kd.macc.sca.common.costcalc;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 成本调整单一行的分摊金额：未舍入金额、按币别精度舍入后的调整金额，以及该行的传参
 */
public class CostAdjustamt {

	private BigDecimal amount;

	private BigDecimal adjustamt;

	private Map<String, Object> param;

	private BigDecimal houseRate;

	private int amtprecision;

	public CostAdjustamt(BigDecimal amount, BigDecimal adjustamt, Map<String, Object> param, BigDecimal houseRate,
			int amtprecision) {
		this.amount = amount;
		this.adjustamt = adjustamt;
		this.param = param;
		this.houseRate = houseRate;
		this.amtprecision = amtprecision;
	}

	public BigDecimal getAdjustamt() {
		return adjustamt;
	}

	public void setAdjustamt(BigDecimal adjustamt) {
		this.adjustamt = adjustamt;
	}

	public Map<String, Object> getParam() {
		return param;
	}
}
