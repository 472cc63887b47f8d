/*
 * Declares the calls around an object's ACL: creating or copying one, reading its own or the one
 * checked, walking to parent and child handles, removing ACLs, editing permissions and checking a
 * principal.
 */
package com.torberel.portal.pcd.gl;

import java.util.Enumeration;
import java.util.List;

/**
 * The ACL handle of a PCD object: its own ACL or the one it inherits.
 */
public interface IAclHandle {

    IAcl createAcl(Object caller) throws PermissionControlException;

    /**
     * Takes an existing ACL to copy from, unlike the single-argument overload above.
     */
    IAcl createAcl(Object caller, IAcl aclToCopy) throws PermissionControlException;

    IAcl getOwnAcl();

    /**
     * May differ from getOwnAcl when isInheritedAcl reports that the ACL comes from a parent
     * handle.
     */
    IAcl getAclForPermissionCheck();

    boolean isInheritedAcl();

    IAclHandle getParentAclHandle();

    String getFullNameOfCheckedAcl();

    boolean removeAcl(Object caller) throws PermissionControlException;

    boolean removeChildAcls(Object caller) throws PermissionControlException;

    Enumeration getChildAclHandlesWithOwnAcl() throws PermissionControlException;

    boolean addPermission(String permission, List impliedPermissions) throws PermissionControlException;

    boolean removePermission(String permission) throws PermissionControlException;

    List getPermissions(String objectType);

    boolean isAllowed(Object principal, String permission);

    boolean isReadOnly();

    void publishChanges();
}
