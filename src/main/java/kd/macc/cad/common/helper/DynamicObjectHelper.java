package kd.macc.cad.common.helper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class DynamicObjectHelper {

    /**
     * The distinct ids held in the field, in first-seen order.
     */
    public static Set<Long> getIdSet(DynamicObjectCollection objects, String field) {
        return new LinkedHashSet<>(getIdList(objects, field));
    }

    /**
     * The ids held in the field, one per object, repeats kept.
     */
    public static List<Long> getIdList(DynamicObjectCollection objects, String field) {
        List<Long> ids = new ArrayList<>(objects.size());
        for (DynamicObject object : objects) {
            ids.add(object.getLong(field));
        }
        return ids;
    }
}
