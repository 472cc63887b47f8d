package com.sap.portal.pcm.admin.acl;

/**
 * This class represents the PCM wrapper for Acl entries.
 * An Acl entry represents the permissions for a principal. 
 * The permission is a String.
 * A Principal is an object that can be a user, a group of users or a role.
 * 
 */

public class PcmAclEntry implements IAclEntry{

	/**
	 * Kept so that PcmAcl.removeAclEntry can hand the same PCD entry back to the PCD Acl.
	 */
	private com.torberel.portal.pcd.gl.IAclEntry pcdAclEntry;

	/**
	 * Constructor intended for the internal PCM usage only.
	 * 
	 * @param pPcdAclEntry   The associated PCD ACL entry instance.
	 */
	public PcmAclEntry(com.torberel.portal.pcd.gl.IAclEntry pPcdAclEntry) {
		pcdAclEntry = pPcdAclEntry;
	}

	/*
	 * @see IAclEntry#getPermission()
	 */
	public String getPermission() {
		return pcdAclEntry.getPermission();
	}

	/*
	 * @see IAclEntry#getPrincipal()
	 */
	public Object getPrincipal() {
		return pcdAclEntry.getPrincipal();
	}

	/*
	 * @see IAclEntry#isAllowed(String)
	 */
	public boolean isAllowed(String permission) {
		return pcdAclEntry.isAllowed(permission);
	}

	/**
	 * Returns the associated PCD ACL entry.
	 * 
	 * @return   The associated PCD ACL entry.
	 */
	protected com.torberel.portal.pcd.gl.IAclEntry getPcdAclEntry() {
		// Unwrapped by PcmAcl.removeAclEntry; an entry from another IAclEntry class cannot be
		// removed.
		return pcdAclEntry;
	}
}
