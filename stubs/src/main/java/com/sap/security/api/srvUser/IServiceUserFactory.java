/* Stand-in for the user management of the application server: the service (technical) users of the plain user store. */
package com.sap.security.api.srvUser;

import com.sap.security.api.IUser;
import com.sap.security.api.UMException;

/**
 * Finds service users, the users that programs act as.
 */
public interface IServiceUserFactory {

    /** @throws com.sap.security.api.NoSuchUserException if the store holds no service user of this name */
    IUser getServiceUser(String uniqueName) throws UMException;

    /**
     * As {@link #getServiceUser(String)}; the flag of the server's interface is not used by the store.
     */
    IUser getServiceUser(String uniqueName, boolean flag) throws UMException;
}
