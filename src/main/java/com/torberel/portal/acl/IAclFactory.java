package com.torberel.portal.acl;

/**
 * 
 * IAclFactory provides the ACL manager and the registration of permissions.
 * 
 */
public interface IAclFactory {

	/**
	 * Returns an ACL Manager used for ACL related actions.
	 *
	 * @return							the AclManager of this factory
	 */
    public IAclManager getAclManager();            
    
    /**
	 * Registers a new Permission for ACL use. 
	 * @param permissionName			the name of the Permission to register
	 * @param permissionMembers			list of Users and Groups that belong to this permission
	 */
    public void registerPermission(String permissionName, java.util.List permissionMembers);
    
    /**
	 * Adds permission members to a Permission. 
	 * @param permissionName			the name of the Permission
	 * @param permissionMembers			list of Users and Groups that belong to this permission
	 * @return boolean value: true if success, otherwise false.	 
	 */
    public boolean addPermissionMembers(String permissionName, java.util.List permissionMembers);
    
    /**
     * Returns the permission name for the OWNER permission.
     * @return the permission name for the OWNER permission.
     */
    public String getOwnerPermissionName();        

   
}
