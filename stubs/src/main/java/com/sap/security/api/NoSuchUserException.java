/* Stand-in for the user management of the application server: an unknown user. */
package com.sap.security.api;

/**
 * The user store holds no such user.
 */
public class NoSuchUserException extends UMException {

    public NoSuchUserException(String message) {
        super(message);
    }
}
