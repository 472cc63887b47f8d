/* Stand-in for the application server's cluster messaging failure DestinationLostException. */
package com.sap.engine.frame.cluster.message;

import com.sap.engine.frame.cluster.ClusterException;

/**
 * The node went away while the message was under way.
 */
public class DestinationLostException extends ClusterException {

    public DestinationLostException(String message) {
        super(message);
    }
}
