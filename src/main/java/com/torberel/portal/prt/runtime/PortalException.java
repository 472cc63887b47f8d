/*
 * Checked exception of the runtime, built from a message, a cause or both, each passed straight to
 * Exception's matching constructor.
 */
package com.torberel.portal.prt.runtime;

/**
 * Checked exception of the portal runtime.
 */
public class PortalException extends Exception {

    public PortalException(String message) {
        super(message);
    }

    public PortalException(Throwable cause) {
        super(cause);
    }

    public PortalException(String message, Throwable cause) {
        super(message, cause);
    }
}
