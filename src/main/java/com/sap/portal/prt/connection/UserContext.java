/*
 * Exposes a user-management user as the portal's user context by handing each call, including
 * group membership and toString, to the user given to the constructor.
 */
package com.sap.portal.prt.connection;

import com.sap.security.api.IUser;
import com.torberel.portal.prt.session.IUserContext;

import java.util.Locale;

/**
 * The user a portal request runs for: the user-management user, whose unique name is its logon ID.
 */
public class UserContext implements IUserContext {

    private final IUser m_user;

    public UserContext(IUser user) {
        m_user = user;
    }

    /**
     * The logon ID and the unique name come from the same getter, so getLogonUid and getUniqueName
     * always agree.
     */
    public String getLogonUid() {
        return m_user.getUniqueName();
    }

    public String getUniqueID() {
        return m_user.getUniqueID();
    }

    public String getUniqueName() {
        return m_user.getUniqueName();
    }

    public String getDisplayName() {
        return m_user.getDisplayName();
    }

    public String getFirstName() {
        return m_user.getFirstName();
    }

    public String getLastName() {
        return m_user.getLastName();
    }

    public String getSalutation() {
        return m_user.getSalutation();
    }

    public Locale getLocale() {
        return m_user.getLocale();
    }

    public int getAccessibilityLevel() {
        return m_user.getAccessibilityLevel();
    }

    /**
     * The recursive flag is passed on unchanged, so whether nested groups count is left to the
     * user object.
     */
    public boolean isMemberOfGroup(String uniqueIdOfGroup, boolean recursive) {
        return m_user.isMemberOfGroup(uniqueIdOfGroup, recursive);
    }

    public String toString() {
        return m_user.toString();
    }
}
