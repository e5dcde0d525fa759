/* Host platform stand-in (stubs/): a plain replacement of the platform class this library runs on, with only the members the library calls. */
package kd.bos.dataentity.utils;

import java.beans.Introspector;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityType;

public class OrmUtils {

    /** Reads the table from DataEntityTypeAttribute and the columns from SimplePropertyAttribute on getters. */
    public static IDataEntityType getDataEntityType(Class<?> clazz) {
        final String table = clazz.getAnnotation(DataEntityTypeAttribute.class).tableName();
        final Map<String, String> aliases = new HashMap<>();
        for (Method method : clazz.getMethods()) {
            SimplePropertyAttribute property = method.getAnnotation(SimplePropertyAttribute.class);
            if (property != null && method.getName().startsWith("get")) {
                aliases.put(Introspector.decapitalize(method.getName().substring(3)), property.alias());
            }
        }
        return new IDataEntityType() {
            public String getAlias() {
                return table;
            }

            public String getPropertyAlias(String propertyName) {
                return aliases.get(propertyName);
            }
        };
    }
}
