/* Host platform stand-in (stubs/): a plain replacement of the platform class this library runs on, with only the members the library calls. */
package kd.bos.dataentity.serialization;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;

/** JSON text of objects and back, through json-lib. */
public class SerializationUtils {

    public static String toJsonString(Object object) {
        return JSONSerializer.toJSON(object).toString();
    }

    /** A bean of the class from JSON text; list fields hold beans of their declared element class. Null for blank text. */
    public static <T> T fromJsonString(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        Map<String, Class<?>> classMap = new HashMap<>();
        addElementClasses(clazz, classMap);
        JsonConfig config = new JsonConfig();
        config.setRootClass(clazz);
        config.setClassMap(classMap);
        return clazz.cast(JSONObject.toBean(JSONObject.fromObject(json), config));
    }

    private static void addElementClasses(Class<?> clazz, Map<String, Class<?>> classMap) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.getGenericType() instanceof ParameterizedType) {
                Type element = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                if (element instanceof Class && element != Object.class
                        && classMap.put(field.getName(), (Class<?>) element) == null) {
                    addElementClasses((Class<?>) element, classMap);
                }
            }
        }
    }
}
