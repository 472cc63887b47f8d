/*
 * Declares an ACL's owners and entries; each change takes the acting caller first and may throw
 * PermissionControlException, while the reads and checks take neither.
 */
package com.torberel.portal.pcd.gl;

import java.util.List;

/**
 * The access control list of a PCD object.
 */
public interface IAcl {

    boolean addOwner(Object caller, Object principal) throws PermissionControlException;

    boolean removeOwner(Object caller, Object principal) throws PermissionControlException;

    boolean isOwner(Object principal);

    List getOwners();

    /**
     * The entry created here is the kind of value removeAclEntry takes back.
     */
    IAclEntry createAclEntry(Object caller, Object principal, String permission)
        throws PermissionControlException;

    boolean removeAclEntry(Object caller, IAclEntry entry) throws PermissionControlException;

    void resetAcl(Object caller) throws PermissionControlException;

    List getAclEntries();

    List getAclEntries(Object principal);

    boolean isAllowed(Object principal, String permission);

    String getObjectId();
}
