/* Stand-in for the application server's cluster messaging failure ListenerAlreadyRegisteredException. */
package com.sap.engine.frame.cluster.message;

import com.sap.engine.frame.cluster.ClusterException;

/**
 * The service already has a message listener.
 */
public class ListenerAlreadyRegisteredException extends ClusterException {

    public ListenerAlreadyRegisteredException(String message) {
        super(message);
    }
}
