/* Stand-in for the user management of the application server: its unchecked exception. */
package com.sap.security.api;

/**
 * A failure of the user management that callers need not declare.
 */
public class UMRuntimeException extends RuntimeException {

    public UMRuntimeException(String message) {
        super(message);
    }
}
