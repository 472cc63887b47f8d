/* Stand-in for the access control lists of the application server's user management: the in-memory list of one object. */
package com.sap.security.api.acl;

import com.sap.security.api.IPrincipal;
import com.sap.security.api.IUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The owners and entries of one object.
 */
class Acl implements IAcl {

    private static final String OWNER = "owner";

    private final AclManager m_manager;

    private final String m_objectId;

    private final List<IPrincipal> m_owners = new ArrayList<IPrincipal>();

    private final List<IAclEntry> m_entries = new ArrayList<IAclEntry>();

    Acl(AclManager manager, String objectId) {
        m_manager = manager;
        m_objectId = objectId;
    }

    public String getObjectId() {
        return m_objectId;
    }

    public synchronized boolean addOwner(IPrincipal caller, IPrincipal owner) {
        if (indexOf(m_owners, owner) >= 0) {
            return false;
        }
        return m_owners.add(owner);
    }

    public synchronized boolean removeOwner(IPrincipal caller, IPrincipal owner) {
        int i = indexOf(m_owners, owner);
        if (i >= 0) {
            m_owners.remove(i);
        }
        return i >= 0;
    }

    public synchronized boolean isOwner(IPrincipal principal) {
        for (IPrincipal owner : m_owners) {
            if (covers(owner, principal)) {
                return true;
            }
        }
        return false;
    }

    public synchronized List getOwners() {
        return new ArrayList<IPrincipal>(m_owners);
    }

    public synchronized IAclEntry createAclEntry(IPrincipal caller, IPrincipal principal, String permission, boolean negative) {
        IAclEntry entry = new AclEntry(m_manager, principal, permission, negative);
        m_entries.add(entry);
        return entry;
    }

    public synchronized boolean removeAclEntry(IPrincipal caller, IAclEntry entry) {
        return m_entries.remove(entry);
    }

    public synchronized void resetAcl(IPrincipal principal) {
        m_entries.removeAll(getAclEntries(principal));
    }

    public synchronized List getAclEntries() {
        return new ArrayList<IAclEntry>(m_entries);
    }

    public synchronized List getAclEntries(IPrincipal principal) {
        List<IAclEntry> entries = new ArrayList<IAclEntry>();
        for (IAclEntry entry : m_entries) {
            if (entry.getPrincipal().getUniqueID().equals(principal.getUniqueID())) {
                entries.add(entry);
            }
        }
        return entries;
    }

    public synchronized boolean isAllowed(IPrincipal principal, String permission) {
        boolean allowed = isOwner(principal) && m_manager.implies(OWNER, permission);
        for (IAclEntry entry : m_entries) {
            if (covers(entry.getPrincipal(), principal) && m_manager.implies(entry.getPermission(), permission)) {
                if (((AclEntry) entry).isNegative()) {
                    return false;
                }
                allowed = true;
            }
        }
        return allowed;
    }

    public boolean hasPermission(IPrincipal principal, String permission) {
        return isAllowed(principal, permission);
    }

    /**
     * @return whether what is given to <code>holder</code> is given to <code>principal</code>: the same
     *         principal, or a user in the group
     */
    private static boolean covers(IPrincipal holder, IPrincipal principal) {
        return holder.getUniqueID().equals(principal.getUniqueID())
                || principal instanceof IUser && ((IUser) principal).isMemberOfGroup(holder.getUniqueID(), true);
    }

    private static int indexOf(List<IPrincipal> principals, IPrincipal principal) {
        for (int i = 0; i < principals.size(); i++) {
            if (principals.get(i).getUniqueID().equals(principal.getUniqueID())) {
                return i;
            }
        }
        return -1;
    }
}
