package com.torberel.portal.acl;

/**
 * ACLEntry is an interface that allows access to the principal and the permissions
 * of an entry in an ACL list.
 */

public interface IAclEntry {
    /**
     * Returns the principal for this ACLEntry.
     *
     * @return the ID of principal for this ACLEntry
     */
    public Object getPrincipal();

    /**
     * Returns the assigned permissions for this ACLEntry.
     *
     * @return the permissions of this ACLEntry. Currently only
     *         the permission name is provided.
     */
    public String getPermission();
    
    /**
     * 
     * Returns true if the permission is allowed in the opposite direction, invertedPermission.
     * That means looking from the object's side of view at the ACL list,
     * it matches the given permission.
     * 
     * @param invertedPermission 
     * @return true, if the permission is allowed
     */
    public boolean isAllowed(String invertedPermission);
    
    /**
     * 
     * Returns true, if the permission is inherited from the parent's perspective.
     * 
     * @return true, if the permission is inherited from the parent's perspective
     */
    public boolean isInherited();	
}
