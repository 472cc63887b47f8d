/* Stand-in for the user management of the application server: the anonymous users of the plain user store. */
package com.sap.security.api;

/**
 * Tells anonymous users from named ones.
 */
public interface IAnonymousUserFactory {

    boolean isAnonymousUser(String logonId);
}
