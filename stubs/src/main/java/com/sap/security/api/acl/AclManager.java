/* Stand-in for the access control lists of the application server's user management: an in-memory list manager per application. */
package com.sap.security.api.acl;

import com.sap.security.api.IPrincipal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The access control lists and permissions of one application, kept in memory.
 */
public class AclManager implements IAclManager {

    private static final Map<String, AclManager> mm_managers = new HashMap<String, AclManager>();

    private final Map<String, Acl> m_acls = new HashMap<String, Acl>();

    private final Map<String, List<String>> m_permissions = new HashMap<String, List<String>>();

    /**
     * @return the manager of the application, made on first use
     */
    public static synchronized AclManager forApplication(String application) {
        AclManager manager = mm_managers.get(application);
        if (manager == null) {
            manager = new AclManager();
            mm_managers.put(application, manager);
        }
        return manager;
    }

    public synchronized IAcl getAcl(String objectId) {
        return m_acls.get(objectId);
    }

    public synchronized IAcl createAcl(IPrincipal owner, String objectId) {
        Acl acl = new Acl(this, objectId);
        acl.addOwner(owner, owner);
        m_acls.put(objectId, acl);
        return acl;
    }

    public synchronized boolean removeAcl(IPrincipal caller, String objectId) {
        return m_acls.remove(objectId) != null;
    }

    public boolean isAllowed(String objectId, IPrincipal principal, String permission) {
        Acl acl = (Acl) getAcl(objectId);
        return acl != null && acl.isAllowed(principal, permission);
    }

    public synchronized boolean addPermission(String permission, List members) {
        if (m_permissions.containsKey(permission)) {
            return false;
        }
        List<String> list = new ArrayList<String>();
        if (members != null) {
            list.addAll(members);
        }
        m_permissions.put(permission, list);
        return true;
    }

    public synchronized boolean removePermission(String permission) {
        return m_permissions.remove(permission) != null;
    }

    public synchronized List getPermissionMembers(String permission) {
        List<String> members = m_permissions.get(permission);
        return members == null ? null : new ArrayList<String>(members);
    }

    public synchronized boolean addPermissionMember(String permission, String member) {
        addPermission(permission, null);
        List<String> members = m_permissions.get(permission);
        if (members.contains(member)) {
            return false;
        }
        return members.add(member);
    }

    public synchronized List getPermissions(String permission) {
        if (!m_permissions.containsKey(permission)) {
            return null;
        }
        List<String> implied = new ArrayList<String>();
        collect(permission, implied);
        implied.remove(permission);
        return implied;
    }

    /**
     * @return whether holding <code>held</code> grants <code>permission</code>
     */
    synchronized boolean implies(String held, String permission) {
        List<String> implied = new ArrayList<String>();
        collect(held, implied);
        return implied.contains(permission);
    }

    private void collect(String permission, List<String> into) {
        if (into.contains(permission)) {
            return;
        }
        into.add(permission);
        List<String> members = m_permissions.get(permission);
        if (members != null) {
            for (String member : members) {
                collect(member, into);
            }
        }
    }
}
