/* Stand-in for the application server's cluster messaging failure ResponseTimedOutException. */
package com.sap.engine.frame.cluster.message;

import com.sap.engine.frame.cluster.ClusterException;

/**
 * No answer came within the time the sender waits.
 */
public class ResponseTimedOutException extends ClusterException {

    public ResponseTimedOutException(String message) {
        super(message);
    }
}
