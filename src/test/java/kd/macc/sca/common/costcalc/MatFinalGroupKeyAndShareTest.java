/*
 * Tests two things: that MatFinalGroupKey treats null arguments as their defaults in equals and
 * hashCode, and that ShareHelper.existsJoinPro detects a product type "A" entry.
 */
package kd.macc.sca.common.costcalc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.macc.sca.common.costcalc.groupkey.MatFinalGroupKey;

class MatFinalGroupKeyAndShareTest {

    @Test
    void keysFromNullsEqualKeysFromDefaults() {
        // Nulls must act as 0L in the Long slots, "C" in the sixth slot and "" in the string
        // slots, so either form builds the same HashMap key.
        MatFinalGroupKey fromNulls = new MatFinalGroupKey(null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null);
        MatFinalGroupKey fromDefaults = new MatFinalGroupKey(0L, 0L, 0L, 0L, 0L, "C", 0L, "", "", 0L, 0L, 0L, 0L, 0L,
                "", "", "", 0L);
        // This key differs only in the twelfth argument, 1000 instead of 0; the next key differs
        // only in the last argument.
        MatFinalGroupKey otherMaterial = new MatFinalGroupKey(0L, 0L, 0L, 0L, 0L, "C", 0L, "", "", 0L, 0L, 1000L, 0L,
                0L, "", "", "", 0L);
        MatFinalGroupKey otherKeycol = new MatFinalGroupKey(0L, 0L, 0L, 0L, 0L, "C", 0L, "", "", 0L, 0L, 0L, 0L, 0L,
                "", "", "", 1000L);

        assertEquals(fromDefaults, fromNulls);
        assertEquals(fromDefaults.hashCode(), fromNulls.hashCode());
        assertNotEquals(fromDefaults, otherMaterial);
        assertNotEquals(fromDefaults, otherKeycol);
        Map<MatFinalGroupKey, String> groups = new HashMap<>();
        groups.put(fromNulls, "a");
        assertEquals("a", groups.get(fromDefaults));

        // Equality and hash follow the current field values. After setMaterialId(0) this key
        // equals the default key, so a key changed while in a map sits under a stale hash.
        otherMaterial.setMaterialId(0L);
        assertEquals(fromDefaults, otherMaterial);
        assertEquals(fromDefaults.hashCode(), otherMaterial.hashCode());
    }

    @Test
    void jointProductFoundByProductTypeA() {
        Map<Long, CalcResultObjectInfo> infos = new LinkedHashMap<>();
        // An empty map and a map holding only a "C" entry give false; adding one "A" entry gives
        // true.
        assertFalse(ShareHelper.existsJoinPro(infos));
        CalcResultObjectInfo main = new CalcResultObjectInfo();
        main.setProductType("C");
        infos.put(1L, main);
        assertFalse(ShareHelper.existsJoinPro(infos));
        CalcResultObjectInfo joint = new CalcResultObjectInfo();
        joint.setProductType("A");
        infos.put(2L, joint);
        assertTrue(ShareHelper.existsJoinPro(infos));
    }
}
