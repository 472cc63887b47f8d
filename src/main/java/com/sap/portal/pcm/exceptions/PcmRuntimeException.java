/*
 * Unchecked exception whose constructors pass the message and cause straight to RuntimeException,
 * so callers need not declare it.
 */
package com.sap.portal.pcm.exceptions;

public class PcmRuntimeException extends RuntimeException {

    /**
     * Generated serial version
     */
    private static final long serialVersionUID = -3690423492318745225L;

    public PcmRuntimeException() {
        super();
    }

    public PcmRuntimeException(String message) {
        super(message);
    }

    public PcmRuntimeException(Throwable cause) {
        // With only a cause, RuntimeException uses the cause's toString as the message, or null if
        // the cause is null.
        super(cause);
    }

    public PcmRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
