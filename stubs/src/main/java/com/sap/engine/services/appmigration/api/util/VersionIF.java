/* Stand-in for the application server's application migration service: a product or component version. */
package com.sap.engine.services.appmigration.api.util;

/**
 * A version, ordered by its dotted number.
 */
public interface VersionIF extends Comparable<VersionIF> {
}
