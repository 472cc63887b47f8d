/* Stand-in for the application server's cluster messaging failure NoListenerOnDestinationException. */
package com.sap.engine.frame.cluster.message;

import com.sap.engine.frame.cluster.ClusterException;

/**
 * The service has no message listener on the node the message was sent to.
 */
public class NoListenerOnDestinationException extends ClusterException {

    public NoListenerOnDestinationException(String message) {
        super(message);
    }
}
