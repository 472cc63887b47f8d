package com.sap.portal.pcm.admin;

import java.util.Locale;

/**
 * This interface describes a set of permissions for a "subject".
 */
public interface IPermission
{
	// ***********************************************************************************
	// Well-known privileges of the technical InfoStore.
	// ***********************************************************************************
	//
	public final static String PCM_ADMIN_READ = "admin_read";
	/**
	 * These privilege names are internal IDs, passed to isAllowed and returned by
	 * getAllowedPermissions. Show users the text from getPermissionTitle instead. Each name is a
	 * separate string, and admin_read_write is spelled out on its own rather than built from
	 * admin_read and admin_write.
	 */
	public final static String PCM_ADMIN_WRITE = "admin_write";
	public final static String PCM_ADMIN_READ_WRITE = "admin_read_write";
	public final static String PCM_ADMIN_FULL_CONTROL = "admin_full_control";
	public final static String PCM_ADMIN_OWNER = "admin_owner";
	/**
	 * Only this privilege lacks the admin_ prefix, so code that filters on that prefix leaves it
	 * out.
	 */
	public final static String PCM_END_USER = "end_user";

	/**
	 * Determines wether the permission is granted for the subject.
	 * 
	 * @param subject
	 *           An LDAP InfoStore object for the entity to which the permission is related. This object acts as a <i>subject</i> who tries to
	 *           <i>read</i>, <i>write</i>, ... to/from/on this object (which is the <i>object</i> in the above sense of speech).
	 * @param permission
	 *           The permission to check.
	 * @return <code>true</code> when the current repository privileges of an subject contains the permission<br>
	 *         <code>false</code> if the subject does not contain the permission or if it is null.
	 */
	public boolean isAllowed( Object subject, String permission );

	/**
	 * Gets the names of all available permissions. Note : use localized version of permission title
	 */
	public String[] getAllPermissions();

	/**
	 * Gets the localized permission title for a permission
	 */
	public String getPermissionTitle( String permission, Locale locale ) throws UnsupportedOperationException;

	/**
	 * Gets all the permissions allowed as String and the descriptive text as String
	 */
	public PermissionDescriptor getAllowedPermissions( Object subject, Locale locale );
}
