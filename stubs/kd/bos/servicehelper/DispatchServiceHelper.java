/* Host platform stand-in (stubs/): a plain replacement of the platform class this library runs on, with only the members the library calls. */
package kd.bos.servicehelper;

import java.lang.reflect.Method;

/**
 * Calls another application's service: the class kd.<cloudId>.<appId>.<serviceName>, a new
 * instance, its public method of that name taking the given arguments.
 */
public class DispatchServiceHelper {

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName,
            Object... params) {
        try {
            Class<?> serviceClass = Class.forName("kd." + cloudId + "." + appId + "." + serviceName);
            for (Method method : serviceClass.getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == params.length) {
                    return method.invoke(serviceClass.getDeclaredConstructor().newInstance(), params);
                }
            }
            throw new IllegalArgumentException("no method " + methodName + " in " + serviceClass.getName());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("service " + serviceName + " failed", e);
        }
    }
}
