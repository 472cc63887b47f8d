package com.torberel.portal.acl;

import java.util.List;

/**
 *
 * IAclManager is the object that manages the acls and permissions in the system.
 *
 * IAclManager can get the ACL by an ACL name. The name is always a qualified name
 * [Namespace.]Application.AclName.
 *
 * IAclManager can create an ACL object.
 *
 * IAclManager can delete whole or parts of the ACL list.
 *
 */
public interface IAclManager {

	/**
	 * Creates an Acl for the object 'objectId' from the 'ownerId'.
	 *
	 * @param ownerId		the owner of the new Acl
	 * @param objectId		the path of the object which is bound to the Acl to be created
	 * @return 				the new Acl
	 */

    public IAcl createAcl(Object ownerId, String objectId);

	/**
	 * Gets an Acl by an ACL name. The name is always a qualified name
	 * [Namespace.]Application.AclName.
	 *
	 * @param aclName		the ID of he ACL to be found
	 * @return              the Acl object with id "aclName"
	 *
	 */
	public IAcl getAcl(String aclName);

    /**
	 * Gets the ACLs for the given ids. ATTENTION: not thread save
     * @param aclIds the ids of the required acls.
	 * @return 	list
	 */
    public List getAcls(String[] aclIds);

	/**
	 * Removes and ACL.
	 *
	 * @param ownerId		granted subject is the owner for this removal operation
	 * @param aclId			the Id of the ACL
	 * @return true if the ACL could be removed
	 */
	public boolean removeAcl(Object ownerId, String aclId);

    /**
	 * Removes an ACL.
	 *
	 * ATTENTION: not thread save
	 * @param ownerId	granted subject is the owner for this removal operation
	 * @param acl		the ACL to remove
	 * @return true if the ACLs could be removed
	 */
	public boolean removeAcl(Object ownerId, IAcl acl);

	/**
	 * Removes the ACLs specified by the aclIds.
	 *
	 * ATTENTION: not thread save
	 * @param ownerId	granted subject is the owner for this removal operation
	 * @param aclIds	the IDs of the ACLs to be removed
	 * @return true if the ACLs could be removed
	 */
	public boolean removeAcls(Object ownerId, String[] aclIds);

	/**
	 * Adds a permission to the set of permission bundles.
	 *
	 * @param permissionName	the name of the permission
	 * @param permissionMembers a list of user IDs or group IDs
	 * @return true if the permission could be added
	 */
	public boolean addPermission(String permissionName, java.util.List permissionMembers);

	/**
	 * Removes a permission from the set of permission bundles.
	 *
	 * @param permissionName	the name of the permission
	 * @return true if the permission could be removed
	 */
	public boolean removePermission(String permissionName);

	/**
	 * Returns Permission's User/Group members.
	 * ATTENTION: not thread save
	 *
	 * @param permissionName		the name of the permission
	 * @return a list of the members of this permission
	 */
	public java.util.List getPermissions(String permissionName);

	/**
	 * Checks whether a certain action (here indicated by permission)
	 * on an object is allowed for the caller specified by 'identity'.
	 *
	 * ATTENTION: not thread save
	 *
	 * @param permission	the permission under check
	 * @param identity      The user's identity.
	 * @param objectId		the path of the managed object
	 * @return true if access is allowed
	 */
	boolean isAllowed(String permission, Object identity, String objectId);

	/**
	 * Checks whether certain actions (here indicated by permissions)
	 * on an object are allowed for the caller specified by 'identity'.
	 *
	 * ATTENTION: not thread save
	 *
	 * @param permissions   array of permissions to be checked
	 * @param identity      the user's identity
	 * @param objectId      the qualified path of the managed object
	 * @return true if access is allowed
	 */
	boolean isAllowed(String[] permissions, Object identity, String objectId);
	
	
	// just for logging/auditing

    /**
     * Logs information about an ACL operation.
     *
     * @param	listObject the ACL list object to log.
     * @param	Operation to log.
     * @param	objectId to log.
     */
    void logAclInfo(String listObject, String Operation, String objectId);


}
