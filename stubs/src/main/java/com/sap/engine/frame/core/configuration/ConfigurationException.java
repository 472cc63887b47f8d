/* Stand-in for the application server's configuration store: a failed access to the store. */
package com.sap.engine.frame.core.configuration;

/**
 * A configuration or property entry does not exist, or could not be read or written.
 */
public class ConfigurationException extends Exception {

    public ConfigurationException(String message) {
        super(message);
    }
}
