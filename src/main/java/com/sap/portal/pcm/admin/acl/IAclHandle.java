package com.sap.portal.pcm.admin.acl;

import java.util.Enumeration;
import java.util.List;

/**
 * An IAclHandle links an object to its own Acl, if there is one, and to the Acl used for
 * permission checks. That Acl may belong to a parent object reached through getParentAclHandle().
 * getOwnAcl() returns null when no own Acl exists, while getAclForPermissionCheck() can still
 * return an inherited one. removeAcl leaves the handle usable for createAcl. A false result from
 * removeAcl, addPermission or removePermission can mean the change could not be written. Handles
 * that report isReadOnly() must not be changed; they are also handed out when the user has no
 * rights. Handles of managers that support internal Acls also implement IEnhancedAclHandle, whose
 * internal Acl id is the object id plus OBJECT_ID_SUFFIX.
 */
public interface IAclHandle {

	/**
	 * creates a new Acl for the object specified through the object id.
	 * @param objectId
	 * @return IAcl
	 * @exception PermissionsException in case of errors
	 */
	public IAcl createAcl(Object objectId) throws PermissionsException;

	/**
	 * creates a new Acl for the object specified through the object id. 
	 * All permissions and owners are inherited from the parent Acl.
	 * @param objectId
	 * @param parentAcl the parent object, from which permissions and owners are inherited.
	 * @return IAcl
	 * @exception PermissionsException in case of errors
	 */
	public IAcl createAcl(Object objectId, IAcl parentAcl) throws PermissionsException;

	/**
	 * 
	 * @return the current Acl or <code>null</code>, if the Acl does not exist.
	 */
	public IAcl getOwnAcl();
	
	/**
	 * 
	 * @return the IAcl used for permission query; this may be OwnAcl or the IAcl of a parent object.
	 */
	public IAcl getAclForPermissionCheck();

	/**
	 * Is the Acl used for permission query inherited?
	 * @return whether the Acl used for permission query is inherited
	 */
	public boolean isInheritedAcl();

	/**
	 * 
	 * @return the parent Acl handle, if this Acl handle is an inherited Acl handle. 
	 * Otherwise, <code>null</code> is returned.
	 */
	public IAclHandle getParentAclHandle();

	/**
	 * 
	 * @return the name of the Acl for which permissions are checked.
	 * A creator of the Acl handle must use it to tell the holder of the handle whom it owns his permissions.
	 */
	public String getFullNameOfCheckedAcl();

	/**
	 * Removes this Acl from disk (if existing). The Acl handle can be used for 
	 * creating a new Acl. If something cannot be written to disk, this method returns
	 * false.
	 *
	 * @return success or failure flag
     * @exception PermissionsException in case of errors
	 */
	public boolean removeAcl(Object objectId) throws PermissionsException;

	/**
	 * Removes all the child objects of this parent
	 *
	 * @return success or failure flag
     * @exception PermissionsException in case of errors
	 */
	public boolean removeChildAcls(Object objectId) throws PermissionsException;

    /**
     * gets the direct child Acl handles that have an own Acl
     * @return Enumeration of child Acl handles
     * @exception PermissionsException if the Acl is not accessible with the current user
     */
    public Enumeration getChildAclHandlesWithOwnAcl() throws PermissionsException;

    /**
     * Adds permissions to the Acl corresponding to this group. If the provided name already exists in this group or
     * if Acl cannot be written to disk, then false is returned.
     *
     * @param permName
     * @param impliedPermissionNames
     * @return success or failure flag
     * @exception PermissionsException if the Acl is not accessible with the current user
     */
    public boolean addPermission(String permName, List impliedPermissionNames) throws PermissionsException;

    /**
     * Removes the permission specified from the Acl. If Acl does not have this permission, false is returned.
     * If Acl cannot be written to disk, then false is returned.
     * @param permName
     * @return success or failure flag
     * @exception PermissionsException if the Acl is not accessible with the current user
     */
    public boolean removePermission(String permName) throws PermissionsException;

    /**
     * Gets a list of permission names which are allowed for a certain permission.
     * If a null list is returned, no permission names are assigned.
     *
     * @param permName
     * @return a List
     */
    public List getPermissions(String permName);

	/**
	 * Evaluates if the given permission is allowed for the given user
	 * @param userOrGroup Represents an object that identifies the user(s) or group(s).
	 *   <code>userOrGroup</code> can be of type String || IAuthorizable
     * @param permName
     * @return <code>true</code> if operation is successful
     * 			and <code>false</code> otherwise
	 *
	 */
	public boolean isAllowed(Object userOrGroup, String permName);

	/**
	 * Is an Acl handle read-only.
	 * Read-only Acl handles must not be changed and are also returned by ACL managers, for example, if the user has no rights.
	 * @return whether an Acl handle is read-only
	 */
	public boolean isReadOnly();

	/**
	 * Publishes changes made to a draft
	 */
	public void publishChanges();
}
