/* Stand-in for the application server's application migration service: a failed migration module. */
package com.sap.engine.services.appmigration.api.exception;

import com.sap.tc.logging.Location;

/**
 * A migration module failed; the service stops the run.
 */
public class MigrationException extends Exception {

    /**
     * @param location the location of the module that failed
     */
    public MigrationException(Location location, Throwable cause) {
        super(location.getName() + ": " + cause, cause);
    }
}
