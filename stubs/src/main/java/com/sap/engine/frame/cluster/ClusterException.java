/* Stand-in for the application server's cluster communication failure. */
package com.sap.engine.frame.cluster;

/**
 * A message could not be delivered or answered.
 */
public class ClusterException extends Exception {

    public ClusterException(String message) {
        super(message);
    }

    public ClusterException(String message, Throwable cause) {
        super(message, cause);
    }
}
