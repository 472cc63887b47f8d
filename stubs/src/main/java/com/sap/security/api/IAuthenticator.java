/* Stand-in for the sign-in of the application server's user management. */
package com.sap.security.api;

/**
 * Gives the user of the current call.
 */
public interface IAuthenticator {

    /** @throws UMRuntimeException if there is no such user */
    IUser getLoggedInUser();
}
