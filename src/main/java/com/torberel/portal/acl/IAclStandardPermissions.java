/*
 * Defines the permission name strings for PCD nodes. Every name except the owner name is built at
 * class load by joining PCD_APPLICATION_ID with a suffix, so changing that prefix renames all of
 * them.
 */
package com.torberel.portal.acl;

/**
 * Standard Permissions that can be added
 * to the ACL of any PCD node.
 */
public interface IAclStandardPermissions {
    
	/** Prefix of the PCD permission names */
	public static final String PCD_APPLICATION_ID                = "Pcd.";
	/**
	 * Each value is the prefix joined to its suffix, so this one is "Pcd.WriteAttributes" and
	 * PCD_PERMISSION_READ below is "Pcd.Read".
	 */
	public static final String PCD_PERMISSION_WRITE_ATTRIBUTES 	 = PCD_APPLICATION_ID + "WriteAttributes";
	public static final String PCD_PERMISSION_READ_ATTRIBUTES    = PCD_APPLICATION_ID + "ReadAttributes";
	public static final String PCD_PERMISSION_CREATE             = PCD_APPLICATION_ID + "Create";
	public static final String PCD_PERMISSION_DELETE             = PCD_APPLICATION_ID + "Delete";
	public static final String PCD_PERMISSION_LOOKUP             = PCD_APPLICATION_ID + "Lookup";
	public static final String PCD_PERMISSION_WRITE              = PCD_APPLICATION_ID + "Write";
	public static final String PCD_PERMISSION_READ               = PCD_APPLICATION_ID + "Read";
	public static final String PCD_PERMISSION_GRANT              = PCD_APPLICATION_ID + "Grant";
	public static final String PCD_PERMISSION_USE                = PCD_APPLICATION_ID + "Use";
	public static final String PCD_PERMISSION_ADMIN              = PCD_APPLICATION_ID + "Administrate";
	/**
	 * This is a name of its own, "Pcd.ReadWrite", and is not the Read and Write names joined as
	 * strings.
	 */
	public static final String PCD_PERMISSION_READ_WRITE         = PCD_APPLICATION_ID + "ReadWrite";
	public static final String PCD_PERMISSION_STRUCTURE_WRITE    = PCD_APPLICATION_ID + "StructureWrite";
	public static final String PCD_PERMISSION_PCD_FULLCONTROL    = PCD_APPLICATION_ID + "FullControl";

	/** Name of the owner permission */
	public static final String PCD_PERMISSION_OWNER              = "owner";
}
