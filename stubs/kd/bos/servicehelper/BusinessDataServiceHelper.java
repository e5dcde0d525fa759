/* Host platform stand-in (stubs/): a plain replacement of the platform class this library runs on, with only the members the library calls. */
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(entityName);
    }

    /** One object per matching id, holding the id and the asked fields; SaveServiceHelper.update writes it back. */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        Map<Long, DynamicObject> objects = new LinkedHashMap<>();
        for (DynamicObject object : QueryServiceHelper.query(entityName, "id," + selectProperties, filters)) {
            objects.putIfAbsent(object.getLong("id"), object);
        }
        return objects.values().toArray(new DynamicObject[0]);
    }

    /** The first matching object, or null. */
    public static DynamicObject loadSingleFromCache(String entityName, String selectProperties, QFilter[] filters) {
        DynamicObject[] objects = load(entityName, selectProperties, filters);
        return objects.length == 0 ? null : objects[0];
    }
}
