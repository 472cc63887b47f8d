/* Stand-in for the user mapping of the application server's user management. */
package com.sap.security.api.umap;

import com.sap.security.api.IUser;

/**
 * Gives the logon data users have for back-end systems.
 */
public interface IUserMapping {

    /**
     * @param system the back-end system; the store keeps one set of logon data per user, for all systems
     */
    IUserMappingData getUserMappingData(Object system, IUser user);
}
