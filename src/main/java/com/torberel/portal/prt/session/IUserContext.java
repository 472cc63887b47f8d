package com.torberel.portal.prt.session;

import com.sap.security.api.IUser;

/**
 * The user a portal request runs for, as components get it from
 * <code>IPortalComponentRequest.getUser()</code>: the user-management user with its logon ID.
 */
public interface IUserContext extends IUser {

    /**
     * @return the logon ID of the user
     */
    public String getLogonUid();
}
