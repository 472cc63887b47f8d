/* Stand-in for the application server's application migration service: the components of the source system. */
package com.sap.engine.services.appmigration.api.util;

import com.sap.engine.services.appmigration.api.exception.ConfigException;

/**
 * The versions of the components installed on the system migrated from.
 */
public interface ComponentVersionsIF {

    /**
     * @return the component's version, or null if it was not installed
     */
    VersionIF getComponentVersion(String name) throws ConfigException;
}
