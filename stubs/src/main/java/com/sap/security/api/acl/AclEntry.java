/* Stand-in for the access control lists of the application server's user management: one entry of an in-memory list. */
package com.sap.security.api.acl;

import com.sap.security.api.IPrincipal;

/**
 * One permission given to, or denied to, a principal.
 */
class AclEntry implements IAclEntry {

    private final AclManager m_manager;

    private final IPrincipal m_principal;

    private final String m_permission;

    private final boolean m_negative;

    AclEntry(AclManager manager, IPrincipal principal, String permission, boolean negative) {
        m_manager = manager;
        m_principal = principal;
        m_permission = permission;
        m_negative = negative;
    }

    public IPrincipal getPrincipal() {
        return m_principal;
    }

    public String getPermission() {
        return m_permission;
    }

    public boolean isAllowed(String permission) {
        return !m_negative && m_manager.implies(m_permission, permission);
    }

    boolean isNegative() {
        return m_negative;
    }
}
