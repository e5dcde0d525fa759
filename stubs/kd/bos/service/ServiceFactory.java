/* Host platform stand-in (stubs/): a plain replacement of the platform class this library runs on, with only the members the library calls. */
package kd.bos.service;

import kd.bos.permission.api.DataRulePermissionService;
import kd.bos.permission.api.PermissionService;

public class ServiceFactory {

    /** The stand-in's implementation of the service; null for a service it has none of. */
    public static Object getService(Class<?> serviceClass) {
        return PermissionService.class.equals(serviceClass) ? new DataRulePermissionService() : null;
    }
}
