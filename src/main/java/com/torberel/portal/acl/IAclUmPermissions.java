package com.torberel.portal.acl;

/**
 * Standard UM Permissions that can be added
 * to any ACL of any PCD node.
 */
public interface IAclUmPermissions {

	/** Name of the owner permission */
	public static final String PCD_PERMISSION_OWNER      = "owner";
}
