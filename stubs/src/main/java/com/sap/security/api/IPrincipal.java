/* Stand-in for the user management of the application server: a principal (user or group) of the plain user store. */
package com.sap.security.api;

/**
 * A user or group of the user store.
 */
public interface IPrincipal {

    /** @return the unique ID, e.g. <code>USER.STORE.jdoe</code> or <code>GRUP.STORE.Group1</code> */
    String getUniqueID();

    /** @return the unique name: the logon ID of a user, the name of a group */
    String getUniqueName();

    /** @return the name to show */
    String getDisplayName();
}
