/* Stand-in for the user management of the application server: its checked exception. */
package com.sap.security.api;

/**
 * A failure of the user management.
 */
public class UMException extends Exception {

    public UMException(String message) {
        super(message);
    }
}
