/*
 * Collects the permission names passed to ACL checks. Every PCM_PERMISSION_ constant holds the
 * same value, "owner", so asking for read, write, delete or full control is the same check as
 * asking for owner permission.
 */
package com.sap.portal.pcm.extension.acl;

public interface IPcmStandardPermissions
{

	public static final String PCM_APPLICATION_ID = "";
	
	public static final String PCM_PERMISSION_WRITE_ATTRIBUTES = "owner";
	public static final String PCM_PERMISSION_READ_ATTRIBUTES = "owner";
	public static final String PCM_PERMISSION_CREATE = "owner";
	public static final String PCM_PERMISSION_DELETE = "owner";
	public static final String PCM_PERMISSION_LOOKUP = "owner";
	public static final String PCM_PERMISSION_WRITE = "owner";
	public static final String PCM_PERMISSION_READ = "owner";
	public static final String PCM_PERMISSION_GRANT = "owner";
  
	public static final String PCM_PERMISSION_USE = "owner";
  
	public static final String PCM_PERMISSION_READ_WRITE = "owner";
  
	public static final String PCM_PERMISSION_STRUCTURE_WRITE = "owner";

	public static final String PCM_PERMISSION_PCM_FULLCONTROL = "owner";
	/**
	 * AclHandle passes this constant to isAllowed to guard creating and removing ACLs.
	 */
	public static final String PCM_PERMISSION_OWNER = "owner";
	
}
