/* Stand-in for the access control lists of the application server's user management: one entry of a list. */
package com.sap.security.api.acl;

import com.sap.security.api.IPrincipal;

/**
 * Grants (or, when negative, denies) one permission to a user or group.
 */
public interface IAclEntry {

    IPrincipal getPrincipal();

    String getPermission();

    /** @return whether this entry grants the permission, itself or through the members of its permission */
    boolean isAllowed(String permission);
}
