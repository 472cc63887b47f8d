/* Stand-in for the user mapping of the application server's user management: a user's logon data for a back-end system. */
package com.sap.security.api.umap;

import java.util.Properties;

/**
 * The logon data a user has for a back-end system.
 */
public interface IUserMappingData {

    /**
     * Puts the mapped user and password as <code>jco.client.user</code> and <code>jco.client.passwd</code>.
     * @throws NoLogonDataAvailableException if the user has no mapped user
     */
    void enrich(Properties properties) throws NoLogonDataAvailableException;
}
