/* Stand-in for the application server's checked service failure. */
package com.sap.engine.frame;

/**
 * A service could not do what was asked (start, read its state, ...).
 */
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
