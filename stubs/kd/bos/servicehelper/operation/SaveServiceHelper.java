/* Host platform stand-in (stubs/): a plain replacement of the platform class this library runs on, with only the members the library calls. */
package kd.bos.servicehelper.operation;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.Store;
import kd.bos.servicehelper.DBServiceHelper;

/** Writes objects to the stand-in's store, one flat row each; entry collections are not written. */
public class SaveServiceHelper {

    /** Inserts each object, giving it a new id where its id is 0. */
    public static DynamicObject[] save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            if (object.getLong("id") == 0L) {
                object.set("id", DBServiceHelper.genGlobalLongId());
            }
            Store.insert(object.getEntityName(), fields(object));
        }
        return objects;
    }

    /** Writes each object's values back to the rows with its id. */
    public static DynamicObject[] update(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            Store.update(object.getEntityName(), object.getLong("id"), fields(object));
        }
        return objects;
    }

    private static Map<String, Object> fields(DynamicObject object) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Map.Entry<String, Object> value : object.getValues().entrySet()) {
            if (!(value.getValue() instanceof DynamicObjectCollection)) {
                fields.put(value.getKey(), value.getValue());
            }
        }
        return fields;
    }
}
