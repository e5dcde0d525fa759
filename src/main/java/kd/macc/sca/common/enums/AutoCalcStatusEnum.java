/*
 * Lists the seven automatic-calculation states, each with a two-digit string code from "00" to
 * "06" and a multilingual display name. Lookups by code come in two forms: getName returns null
 * for an unknown code, while getEnumByValue throws.
 */
package kd.macc.sca.common.enums;

import kd.bos.exception.KDBizException;
import kd.macc.cad.common.utils.MultiLangEnumBridge;

public enum AutoCalcStatusEnum { //自动核算状态

    /**
     * Each bridge carries the default Chinese text, a resource key and a resource project, from
     * which the localized name is loaded.
     */
    NOT_EXECUTE("00",new MultiLangEnumBridge("未执行","AutoCalcStatusEnum_0","macc-sca-common")),
    RUNNING("01",new MultiLangEnumBridge("运行中","AutoCalcStatusEnum_1","macc-sca-common")),
    SUCCESS("02",new MultiLangEnumBridge("成功","AutoCalcStatusEnum_2","macc-sca-common")),
    FAIL("03",new MultiLangEnumBridge("失败","AutoCalcStatusEnum_3","macc-sca-common")),
    BUSINESS_FAIL("04",new MultiLangEnumBridge("业务失败","AutoCalcStatusEnum_4","macc-sca-common")),
    CANCEL("05",new MultiLangEnumBridge("取消","AutoCalcStatusEnum_5","macc-sca-common")),
    WARN("06",new MultiLangEnumBridge("警告","AutoCalcStatusEnum_6","macc-sca-common"))
    ;

    private String value;
    private MultiLangEnumBridge bridge;

    AutoCalcStatusEnum(String value, MultiLangEnumBridge bridge) {
        this.value=value;
        this.bridge=bridge;
    }

    public String getValue() {
        return value;
    }

    /**
     * Example: getName("03") returns the localized text of FAIL. A null argument, or a code such
     * as "07" that matches no constant, returns null rather than throwing.
     */
    public static String getName(String value) {
        if (value == null){
            return null;
        }
        for (AutoCalcStatusEnum se : values()) {
            if(value.equals(se.getValue())) {
                return se.getName();
            }
        }
        return null;
    }
    private String getName () {
        return bridge.loadKDString();
    }
    /**
     * The comparison is resultEnum.getValue().equals(value), so a null argument matches no
     * constant and ends in the exception instead of a NullPointerException.
     */
    public static AutoCalcStatusEnum getEnumByValue(String value) {
        for (AutoCalcStatusEnum resultEnum : AutoCalcStatusEnum.values()) {
            if (resultEnum.getValue().equals(value)) {
                return resultEnum;
            }
        }
        throw new KDBizException("get calc report item enum property error: " + value);
    }

}
