/* Stand-in for the access control lists of the application server's user management: the lists and permissions of one application. */
package com.sap.security.api.acl;

import com.sap.security.api.IPrincipal;
import com.sap.security.api.UMException;

import java.util.List;

/**
 * Holds the access control lists of one application, by object ID, and its permissions: a permission
 * has members, the permissions it implies.
 */
public interface IAclManager {

    /** @return the list of the object, or null if it has none */
    IAcl getAcl(String objectId) throws UMException;

    /** Creates the list of the object, with the owner as its first owner. */
    IAcl createAcl(IPrincipal owner, String objectId) throws UMException;

    boolean removeAcl(IPrincipal caller, String objectId) throws UMException;

    /** @return whether the object has a list that allows the permission to the principal */
    boolean isAllowed(String objectId, IPrincipal principal, String permission) throws UMException;

    /**
     * @param members names of the permissions it implies, or null
     * @return false if the permission exists already
     */
    boolean addPermission(String permission, List members) throws UMException;

    boolean removePermission(String permission) throws UMException;

    /** @return the direct members of the permission, or null if there is no such permission */
    List getPermissionMembers(String permission) throws UMException;

    /** Adds a member, creating the permission if needed; false if it was a member already. */
    boolean addPermissionMember(String permission, String member) throws UMException;

    /** @return all permissions the permission implies, through members of members, or null if there is no such permission */
    List getPermissions(String permission) throws UMException;
}
