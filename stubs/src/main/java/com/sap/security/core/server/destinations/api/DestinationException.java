/* Stand-in for the application server's destinations service: its failure. */
package com.sap.security.core.server.destinations.api;

/**
 * A destination could not be found or read.
 */
public class DestinationException extends Exception {

    public DestinationException(String message) {
        super(message);
    }
}
