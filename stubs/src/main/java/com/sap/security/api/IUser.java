/* Stand-in for the user management of the application server: a user of the plain user store. */
package com.sap.security.api;

import java.util.Locale;

/**
 * A user with the attributes of the user store.
 */
public interface IUser extends IPrincipal {

    String getFirstName();

    String getLastName();

    String getSalutation();

    /** @return the user's locale, or null if none is set */
    Locale getLocale();

    /** @return 0 when the user needs no accessible rendering */
    int getAccessibilityLevel();

    /**
     * @param uniqueIdOfGroup the unique ID of the group
     * @param recursive also through groups that are members of the group
     * @return whether the user is a member of the group
     */
    boolean isMemberOfGroup(String uniqueIdOfGroup, boolean recursive);
}
