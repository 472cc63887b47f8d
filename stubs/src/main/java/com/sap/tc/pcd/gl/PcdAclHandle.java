/* Stand-in for the PCD server: the access control lists of the in-memory portal content directory. */
package com.sap.tc.pcd.gl;

import com.sap.security.api.IPrincipal;
import com.torberel.portal.pcd.gl.IAcl;
import com.torberel.portal.pcd.gl.IAclEntry;
import com.torberel.portal.pcd.gl.IAclHandle;
import com.torberel.portal.pcd.gl.PermissionControlException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The ACL handle of one PCD object. An object without an ACL of its own is checked against the
 * nearest ancestor's ACL; where no ancestor has one, everything is allowed. An ACL allows its
 * owners everything and each entry's principal the entry's permission and the permissions that
 * one implies (by default owner, Pcd.FullControl, Pcd.ReadWrite, Pcd.Read, Pcd.Use, each implying
 * the next, and Pcd.ReadWrite also Pcd.Write). Only owners change an ACL.
 */
final class PcdAclHandle implements IAclHandle {

    /** The ACLs of the objects that have one. */
    private static final Map<PcdNode, Acl> mm_acls = new WeakHashMap<PcdNode, Acl>();

    /** Permission -> the permissions it implies. */
    private static final Map<String, List> mm_permissions = new LinkedHashMap<String, List>();

    static {
        mm_permissions.put("owner", Collections.singletonList("Pcd.FullControl"));
        mm_permissions.put("Pcd.FullControl", Collections.singletonList("Pcd.ReadWrite"));
        mm_permissions.put("Pcd.ReadWrite", Arrays.asList("Pcd.Read", "Pcd.Write"));
        mm_permissions.put("Pcd.Read", Collections.singletonList("Pcd.Use"));
        mm_permissions.put("Pcd.Write", Collections.emptyList());
        mm_permissions.put("Pcd.Use", Collections.emptyList());
    }

    private final PcdService m_service;

    private final PcdNode m_node;

    PcdAclHandle(PcdService service, PcdNode node) {
        m_service = service;
        m_node = node;
    }

    static boolean implies(String granted, String wanted) {
        if (granted.equals(wanted)) {
            return true;
        }
        List implied = mm_permissions.get(granted);
        for (int i = 0; implied != null && i < implied.size(); i++) {
            if (implies((String) implied.get(i), wanted)) {
                return true;
            }
        }
        return false;
    }

    static boolean same(Object a, Object b) {
        return a.equals(b) || (a instanceof IPrincipal && b instanceof IPrincipal
            && ((IPrincipal) a).getUniqueID().equals(((IPrincipal) b).getUniqueID()));
    }

    /** Whether node lies below this handle's object. */
    private boolean below(PcdNode node) {
        for (PcdNode n = node.m_parent; n != null; n = n.m_parent) {
            if (n == m_node) {
                return true;
            }
        }
        return false;
    }

    public IAcl createAcl(Object caller) throws PermissionControlException {
        return createAcl(caller, null);
    }

    /** Gives the object an ACL owned by the caller, with the entries of aclToCopy if given. */
    public IAcl createAcl(Object caller, IAcl aclToCopy) throws PermissionControlException {
        synchronized (m_service) {
            if (!isAllowed(caller, "owner")) {
                throw new PermissionControlException("Not an owner of " + m_node.nin());
            }
            Acl acl = new Acl(m_node);
            acl.m_owners.add(caller);
            if (aclToCopy != null) {
                acl.m_entries.addAll(aclToCopy.getAclEntries());
            }
            mm_acls.put(m_node, acl);
            return acl;
        }
    }

    public IAcl getOwnAcl() {
        synchronized (m_service) {
            return mm_acls.get(m_node);
        }
    }

    public IAcl getAclForPermissionCheck() {
        synchronized (m_service) {
            for (PcdNode n = m_node; n != null; n = n.m_parent) {
                if (mm_acls.containsKey(n)) {
                    return mm_acls.get(n);
                }
            }
            return null;
        }
    }

    public boolean isInheritedAcl() {
        return getOwnAcl() == null;
    }

    public IAclHandle getParentAclHandle() {
        return m_node.m_parent == null ? null : new PcdAclHandle(m_service, m_node.m_parent);
    }

    public String getFullNameOfCheckedAcl() {
        IAcl acl = getAclForPermissionCheck();
        return acl == null ? null : acl.getObjectId();
    }

    public boolean removeAcl(Object caller) throws PermissionControlException {
        synchronized (m_service) {
            Acl acl = mm_acls.get(m_node);
            if (acl == null) {
                return false;
            }
            acl.checkOwner(caller);
            mm_acls.remove(m_node);
            return true;
        }
    }

    public boolean removeChildAcls(Object caller) throws PermissionControlException {
        synchronized (m_service) {
            boolean removed = false;
            for (Iterator<Map.Entry<PcdNode, Acl>> it = mm_acls.entrySet().iterator(); it.hasNext();) {
                Map.Entry<PcdNode, Acl> e = it.next();
                if (below(e.getKey())) {
                    e.getValue().checkOwner(caller);
                    it.remove();
                    removed = true;
                }
            }
            return removed;
        }
    }

    public Enumeration getChildAclHandlesWithOwnAcl() {
        synchronized (m_service) {
            List<IAclHandle> result = new ArrayList<IAclHandle>();
            for (PcdNode n : mm_acls.keySet()) {
                if (below(n)) {
                    result.add(new PcdAclHandle(m_service, n));
                }
            }
            return Collections.enumeration(result);
        }
    }

    public boolean addPermission(String permission, List impliedPermissions) {
        synchronized (mm_permissions) {
            return mm_permissions.put(permission, new ArrayList(impliedPermissions)) == null;
        }
    }

    public boolean removePermission(String permission) {
        synchronized (mm_permissions) {
            return mm_permissions.remove(permission) != null;
        }
    }

    /** Every permission known, whatever the object type. */
    public List getPermissions(String objectType) {
        synchronized (mm_permissions) {
            return new ArrayList<String>(mm_permissions.keySet());
        }
    }

    public boolean isAllowed(Object principal, String permission) {
        IAcl acl = getAclForPermissionCheck();
        return acl == null || acl.isAllowed(principal, permission);
    }

    public boolean isReadOnly() {
        return false;
    }

    /** Changes take effect at once. */
    public void publishChanges() {
    }

    /** The ACL of one object. */
    private static final class Acl implements IAcl {

        private final PcdNode m_node;

        final List<Object> m_owners = new ArrayList<Object>();

        final List<IAclEntry> m_entries = new ArrayList<IAclEntry>();

        Acl(PcdNode node) {
            m_node = node;
        }

        void checkOwner(Object caller) throws PermissionControlException {
            if (!isOwner(caller)) {
                throw new PermissionControlException("Not an owner of the ACL of " + m_node.nin());
            }
        }

        public synchronized boolean addOwner(Object caller, Object principal) throws PermissionControlException {
            checkOwner(caller);
            return !isOwner(principal) && m_owners.add(principal);
        }

        public synchronized boolean removeOwner(Object caller, Object principal) throws PermissionControlException {
            checkOwner(caller);
            for (Iterator<Object> it = m_owners.iterator(); it.hasNext();) {
                if (same(it.next(), principal)) {
                    it.remove();
                    return true;
                }
            }
            return false;
        }

        public synchronized boolean isOwner(Object principal) {
            for (Object owner : m_owners) {
                if (same(owner, principal)) {
                    return true;
                }
            }
            return false;
        }

        public synchronized List getOwners() {
            return new ArrayList<Object>(m_owners);
        }

        public synchronized IAclEntry createAclEntry(Object caller, final Object principal, final String permission)
            throws PermissionControlException {
            checkOwner(caller);
            IAclEntry entry = new IAclEntry() {
                public Object getPrincipal() {
                    return principal;
                }

                public String getPermission() {
                    return permission;
                }

                public boolean isAllowed(String wanted) {
                    return implies(permission, wanted);
                }
            };
            m_entries.add(entry);
            return entry;
        }

        public synchronized boolean removeAclEntry(Object caller, IAclEntry entry) throws PermissionControlException {
            checkOwner(caller);
            return m_entries.remove(entry);
        }

        public synchronized void resetAcl(Object caller) throws PermissionControlException {
            checkOwner(caller);
            m_entries.clear();
        }

        public synchronized List getAclEntries() {
            return new ArrayList<IAclEntry>(m_entries);
        }

        public synchronized List getAclEntries(Object principal) {
            List<IAclEntry> result = new ArrayList<IAclEntry>();
            for (IAclEntry entry : m_entries) {
                if (same(entry.getPrincipal(), principal)) {
                    result.add(entry);
                }
            }
            return result;
        }

        public synchronized boolean isAllowed(Object principal, String permission) {
            if (isOwner(principal)) {
                return true;
            }
            for (Object entry : getAclEntries(principal)) {
                if (((IAclEntry) entry).isAllowed(permission)) {
                    return true;
                }
            }
            return false;
        }

        public String getObjectId() {
            return "pcd:" + m_node.nin();
        }
    }
}
