/* Stand-in for the user management of the application server: lookup of groups in the plain user store. */
package com.sap.security.api;

/**
 * Finds groups.
 */
public interface IGroupFactory {

    /** @throws UMException if no group has this name */
    IGroup getGroupByUniqueName(String uniqueName) throws UMException;
}
