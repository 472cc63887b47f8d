/* Stand-in for the application server's cluster messaging failure DestinationNotAvailableException. */
package com.sap.engine.frame.cluster.message;

import com.sap.engine.frame.cluster.ClusterException;

/**
 * No node of the cluster has the id the message was sent to.
 */
public class DestinationNotAvailableException extends ClusterException {

    public DestinationNotAvailableException(String message) {
        super(message);
    }
}
