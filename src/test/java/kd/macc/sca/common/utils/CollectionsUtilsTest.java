/*
 * Checks joining a collection into a separated string and splitting a string by a regex into a
 * list.
 */
package kd.macc.sca.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CollectionsUtilsTest {

    @Test
    void joinsAndSplitsIdStrings() {
        // Empty input joins to an empty string. Splitting keeps inner empty parts but drops
        // trailing ones, and a null string or an empty separator gives an empty list.
        assertEquals("1,2,3", CollectionsUtils.collectionToString(Arrays.asList(1, 2, 3), ","));
        assertEquals("", CollectionsUtils.collectionToString(new ArrayList<Long>(), ","));
        assertEquals(Arrays.asList("a", "b"), CollectionsUtils.stringToList("a|b", "\\|"));
        assertEquals(Arrays.asList("a", "", "b"), CollectionsUtils.stringToList("a,,b,,", ","));
        assertTrue(CollectionsUtils.stringToList(null, ",").isEmpty());
        assertTrue(CollectionsUtils.stringToList("a,b", "").isEmpty());
    }
}
