/* Stand-in for the application server's application migration service: makes versions to compare with. */
package com.sap.engine.services.appmigration.api.util;

/**
 * Makes versions of a named product.
 */
public interface VersionFactoryIF {

    /**
     * @param version a dotted number such as "7.10.0.0"
     */
    VersionIF getVersion(String name, String vendor, String version);
}
