/* Stand-in for the access control lists of the application server's user management: the list of one object. */
package com.sap.security.api.acl;

import com.sap.security.api.IPrincipal;
import com.sap.security.api.UMException;

import java.util.List;

/**
 * The owners and entries that say who may do what with one object. Owners hold the permission
 * <code>owner</code>; a permission held also grants its members (see {@link IAclManager#addPermission}).
 */
public interface IAcl {

    String getObjectId() throws UMException;

    boolean addOwner(IPrincipal caller, IPrincipal owner) throws UMException;

    boolean removeOwner(IPrincipal caller, IPrincipal owner) throws UMException;

    boolean isOwner(IPrincipal principal) throws UMException;

    /** @return the owners, as principals */
    List getOwners() throws UMException;

    /**
     * @param negative true for an entry that denies the permission
     */
    IAclEntry createAclEntry(IPrincipal caller, IPrincipal principal, String permission, boolean negative) throws UMException;

    boolean removeAclEntry(IPrincipal caller, IAclEntry entry) throws UMException;

    /** Removes all entries of the principal. */
    void resetAcl(IPrincipal principal) throws UMException;

    List getAclEntries() throws UMException;

    /** @return the entries given to the principal itself */
    List getAclEntries(IPrincipal principal) throws UMException;

    /** @return whether the principal, or a group it belongs to, holds the permission and no entry denies it */
    boolean isAllowed(IPrincipal principal, String permission) throws UMException;

    /** Same as {@link #isAllowed(IPrincipal, String)}. */
    boolean hasPermission(IPrincipal principal, String permission) throws UMException;
}
