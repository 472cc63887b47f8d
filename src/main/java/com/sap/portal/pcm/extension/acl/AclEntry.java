/*
 * Wraps one security-service ACL entry as the portal's IAclEntry, passing the principal,
 * permission and isAllowed lookups straight through to it. Acl creates these wrappers and later
 * unwraps them through getServiceAclEntry.
 */
package com.sap.portal.pcm.extension.acl;

import com.sap.portal.pcm.admin.acl.IAclEntry;

public class AclEntry implements IAclEntry {

    /**
     * The constructor accepts null, but every accessor then throws NullPointerException.
     */
    private com.sap.security.api.acl.IAclEntry serviceAclEntry = null;

    public AclEntry(final com.sap.security.api.acl.IAclEntry aclEntry) {
        serviceAclEntry = aclEntry;
    }

    public Object getPrincipal() {
        Object principal = null;
        principal = serviceAclEntry.getPrincipal();
        return principal;
    }

    public String getPermission() {
        String permission = null;
        permission = serviceAclEntry.getPermission();
        return permission;
    }

    public boolean isAllowed(final String permission) {
        boolean allowed = false;
        allowed = serviceAclEntry.isAllowed(permission);
        return allowed;
    }

    public com.sap.security.api.acl.IAclEntry getServiceAclEntry() {
        return serviceAclEntry;
    }

}
