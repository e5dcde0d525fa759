/*
 * Checks code lookup on AutoCalcStatusEnum. getName gives the display name, or null for an unknown
 * or null code. getEnumByValue throws KDBizException for those same codes instead of returning
 * null.
 */
package kd.macc.sca.common.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;

class AutoCalcStatusEnumTest {

    @Test
    void namesAndLookupByCode() {
        assertEquals("成功", AutoCalcStatusEnum.getName("02"));
        assertEquals("警告", AutoCalcStatusEnum.getName("06"));
        assertNull(AutoCalcStatusEnum.getName("99"));
        assertNull(AutoCalcStatusEnum.getName(null));
        assertEquals(AutoCalcStatusEnum.CANCEL, AutoCalcStatusEnum.getEnumByValue("05"));
        assertThrows(KDBizException.class, () -> AutoCalcStatusEnum.getEnumByValue("99"));
        assertThrows(KDBizException.class, () -> AutoCalcStatusEnum.getEnumByValue(null));
    }
}
