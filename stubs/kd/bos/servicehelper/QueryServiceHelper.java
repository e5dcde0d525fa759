/* Host platform stand-in (stubs/): a plain replacement of the platform class this library runs on, with only the members the library calls. */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;

/** Queries the stand-in's store: one row per stored (flat) row, every filter holding. */
public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return query(entityName, selectFields, filters, null);
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters,
            String orderBy) {
        List<Object> params = new ArrayList<>();
        String sql = Store.select(entityName, selectFields, filters, orderBy, params);
        DynamicObjectCollection objects = new DynamicObjectCollection();
        if (sql != null) {
            for (Map<String, Object> values : Store.run(sql, params)) {
                DynamicObject object = new DynamicObject(entityName);
                object.getValues().putAll(values);
                objects.add(object);
            }
        }
        return objects;
    }

    /** The first matching row, or null. */
    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection objects = query(entityName, selectFields, filters);
        return objects.isEmpty() ? null : objects.get(0);
    }

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBy) {
        List<Object> params = new ArrayList<>();
        return new DataSet(Store.select(entityName, selectFields, filters, orderBy, params), params);
    }
}
