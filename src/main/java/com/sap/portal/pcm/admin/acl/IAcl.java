package com.sap.portal.pcm.admin.acl;

import java.util.List;

/**
 * An IAcl is associated with a directory or content object and holds the access rights.
 * It can be updated (this means that the LDAP entry will be modified - this descriptions is valid for almost all
 * methods in this interface), and it can be queried if a user has the requested rights.
 * Permissions can always be identified by a string. In particular, the meaning of permitting and denying a
 * permission is:
 * <ul><li>permitting permission <code>p</code> to a user normally means that also all permissions which imply
 * 			<code>p</code>	are permitted</li>
 *     <li>denying permission <code>p</code> to a user normally means that also all permissions which are implied
 *     		by <code>p</code> are denied</li>
 *     <li>more specific concrete entries win over more general ones of the same type
 *         (i.e. 'A permits p to user u' will override 'permit p for *', but not 'deny p for user u')</li>
 *     <li>permits are more specific than denys if they refer to the same trustee</li>
 * </ul>
 * Peculiarities of nested denying of permissions mean that denying 'any' or reserved permissions is possible
 * only for administration and it may have rather peculiar effects.
 * Note that the methods in this interface should perform authorization checking themselves before reading the Acl.
 * In particular, if an Acl is not accessible for the current user, these methods should throw a
 * PermissionsException.<br>
 */
public interface IAcl {

	// Administration of owners.
    
    /**
     * Adds the owner to the Acl.
     * @param userOrGroup an Object identifying the principal 
     * @param adding direct name of the object adding the owner
     * @return <code>true</code> if operation is successful
     * 			and <code>false</code> otherwise
     *@exception PermissionsException If the Acl can't be accessed because of insufficient permissions.
   	 */
    public boolean addOwner(Object userOrGroup, Object adding) throws PermissionsException;

    /**
     * Removes the owner from the Acl.<br>
     * @param userOrGroup an Object identifying the principal 
     * @param removing direct name of the object removing the owner
     * @return <code>true</code> if operation is successful
     * 			and <code>false</code> otherwise
     * @exception PermissionsException If the Acl can't be accessed because of insufficient permissions.
     */
    public boolean removeOwner(Object userOrGroup, Object removing) throws PermissionsException;

    /**
     * Checks if a user is an owner of this Acl.<br>
     * @param userOrGroup an Object identifying the principal 
     * @return <code>true</code> if operation is successful
     * 			and <code>false</code> otherwise
     * @exception PermissionsException If the Acl can't be accessed because of insufficient permissions.
     */
    public boolean isOwner(Object userOrGroup) throws PermissionsException;

    /**
     * Retrieves a List that contains the owners of this ACL.<br> 
	 * @return list Each element of the list is an object that identifies the given owner.
	 * @exception PermissionsException If the Acl can't be accessed because of insufficient permissions.
     */
    public List getOwners() throws PermissionsException;

    // Modification of all permissions;

    //  the single permission is either an IAclEntry or a String. The String is a permission name.
    /**
     * <code>IAclEntry</code> object consists of trustee, a permission and a polarity(grant or deny). 
     * If the <code>aop</code> is on then it specifies a string of permitted operations,
     * if <code>aop</code> is off then it specifies a string of operations to be denied.
     * @param trustee Represents an object that identifies the user(s) or group(s).
     *   <code>trustee</code> can be of type String || IAuthorizable 
     * @param aop A <code>boolean</code> value. The <code>true</code> value indicates that permissions will be allowed.
     * The <code>false</code> value indicates that permissions will be denied.
     * @param aPermission Permission name
     * @return IAclEntry an object, containing all the information to set a permission object
     * @exception PermissionsException if the Acl can't be modified or the Acl has not been loaded.
     */
    public IAclEntry createAclEntry(Object trustee, Object aop, String aPermission) throws PermissionsException;
    
    /**
     * Removes the permission from the provided Acl entries. If there is no Acl entry for the trustee, false is returned.
     * @param trustee Represents an object that identifies the user(s) or group(s).
     *   <code>trustee</code> can be of type String || IAuthorizable
     * @param aclEntry an object containing all the information to remove a permission object
     * @return <code>true</code> if operation is successful
     * 			and <code>false</code> otherwise
     * @exception PermissionsException If the Acl can't be accessed because of insufficient permissions.
     */
    public boolean removeAclEntry(Object trustee, IAclEntry aclEntry) throws PermissionsException;
    
    
    /**
     * Removes all permissions belonging to the trustee
     * @param trustee Represents an object that identifies the user(s) or group(s).
     * @exception PermissionsException If the Acl can't be accessed because of insufficient permissions.
     */
    public void resetAcl(Object trustee) throws PermissionsException;

    
    /**
     * Get all AclEntries which belong to an IAcl
     * @return List a list of all AclEntries
     * @exception PermissionsException if the Acl is not accessible with the current user
     */
    public List getAclEntries() throws PermissionsException;
    
    /**
     * Get all AclEntries for the user
     * @param userOrGroup Represents an object that identifies the user(s) or group(s).
     *   <code>userOrGroup</code> can be of type String || IAuthorizable
     * @return List a list of all AclEntries for the user
     * @exception PermissionsException if the Acl is not accessible with the current user
     */
    public List getAclEntries(Object userOrGroup) throws PermissionsException;

	/**
	 * Evaluates if the given permission is allowed for the given user
	 * @param userOrGroup Represents an object that identifies the user(s) or group(s).
	 *   <code>userOrGroup</code> can be of type String || IAuthorizable
     * @param permission Permission name
     * @return <code>true</code> if operation is successful
     * 			and <code>false</code> otherwise
     * @exception PermissionsException if the user is not allowed to check his rights or the Acl is not visible to him
	 *
	 */
	public boolean isAllowed(Object userOrGroup, String permission) throws PermissionsException;
	/**
	 * returns the ObjectId
	 * @return ObjectId
	 */
	public String getObjectId() throws PermissionsException;

    
}
