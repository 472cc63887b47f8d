/* Stand-in for the user management of the application server: lookup of users in the plain user store. */
package com.sap.security.api;

/**
 * Finds users.
 */
public interface IUserFactory {

    /** @throws NoSuchUserException if no user has this logon ID */
    IUser getUserByLogonID(String logonId) throws UMException;
}
