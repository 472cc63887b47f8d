/* Stand-in for the application server's application migration service: a failure to read the migration setup. */
package com.sap.engine.services.appmigration.api.exception;

/**
 * The migration setup (versions, components) could not be read.
 */
public class ConfigException extends Exception {

    public ConfigException(String message) {
        super(message);
    }
}
