package com.torberel.portal.prt.runtime;

import com.torberel.portal.prt.service.IService;

import java.io.File;

/**
 * Portal-wide resources: the portal services and the folders of the runtime.
 */
public interface IPortalRuntimeResources {

    /**
     * Kind of a runtime folder. The instances are the <code>LT_*</code> constants, compared by
     * identity.
     */
    public static final class LocationType {
        private final String m_name;

        private LocationType(String name) {
            m_name = name;
        }

        public String toString() {
            return m_name;
        }
    }

    public static final LocationType LT_SYSTEM_HOME = new LocationType("system.home");
    public static final LocationType LT_SYSTEM_RESOURCES = new LocationType("system.resources");
    public static final LocationType LT_SYSTEM_DEPLOYMENT = new LocationType("system.deployment");
    public static final LocationType LT_SYSTEM_DEPLOYMENT_PCD = new LocationType("system.deployment.pcd");
    public static final LocationType LT_SYSTEM_DEPLOYMENT_TEMP = new LocationType("system.deployment.temp");
    public static final LocationType LT_PUBLIC_RESOURCES = new LocationType("public.resources");
    public static final LocationType LT_PUBLIC_SERVICES = new LocationType("public.services");
    public static final LocationType LT_PUBLIC_DEPLOYMENT = new LocationType("public.deployment");
    public static final LocationType LT_PRIVATE_RESOURCES = new LocationType("private.resources");
    public static final LocationType LT_PRIVATE_SERVICES = new LocationType("private.services");
    public static final LocationType LT_PRIVATE_DEPLOYMENT = new LocationType("private.deployment");
    public static final LocationType LT_PRT_LIBS = new LocationType("prt.libs");
    public static final LocationType LT_PRT_CLASSES = new LocationType("prt.classes");

    /**
     * @param serviceName the key or alias of the service.
     * @return the started portal service.
     */
    public IService getService(String serviceName);

    /**
     * @return the path of the folder of the given kind.
     */
    public String getPath(LocationType locationType);

    /**
     * @return the folder of the given kind.
     */
    public File getLocation(LocationType locationType);
}
