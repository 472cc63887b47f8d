package com.sap.portal.pcm.admin.acl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents the PCM wrapper for the Access Control List (ACL).
 * The Acl contains the access permissions for an object.
 * An object can have zero or more Acl which are managed by an Acl handle 
 * (represented through the interface IAclHandle).
 *
 */

public class PcmAcl implements IAcl {

	/**
	 * Every call delegates to this PCD Acl. A PCD PermissionControlException is rethrown wrapped
	 * in PermissionsException, so callers only see the PCM exception type.
	 */
	private com.torberel.portal.pcd.gl.IAcl pcdAcl;

	/**
	 * Constructor intended for the internal PCM usage only.
	 * 
	 * @param pPcdAcl   The associated PCD Acl instance.
	 */
	public PcmAcl(
		com.torberel.portal.pcd.gl.IAcl pPcdAcl) {
		pcdAcl = pPcdAcl;
	}

	/*
	 * @see IAcl#addOwner(Object, Object)
	 */
	public boolean addOwner(Object caller, Object principal) throws PermissionsException {
		try {
			return pcdAcl.addOwner(caller, principal);
		} catch (com.torberel.portal.pcd.gl.PermissionControlException e) {
			throw new PermissionsException(e);
		}
	}

	/*
	 * @see IAcl#createAclEntry(Object, Object, String)
	 */
	public IAclEntry createAclEntry(Object caller, Object principal, String permission) throws PermissionsException {
		try {
			com.torberel.portal.pcd.gl.IAclEntry pcdAclEntry = pcdAcl.createAclEntry(caller, principal, permission);
			return new PcmAclEntry(pcdAclEntry);
		} catch (com.torberel.portal.pcd.gl.PermissionControlException e) {
			throw new PermissionsException(e);
		}
	}

	/*
	 * @see IAcl#getAclEntries()
	 */
	public List getAclEntries() throws PermissionsException {
		// Builds a new ArrayList with each PCD entry wrapped in a new PcmAclEntry. Changing the
		// returned list leaves the PCD list unchanged. Every element must be a PCD IAclEntry, or
		// the cast throws ClassCastException.
		List list = pcdAcl.getAclEntries();
		List pcmList = new ArrayList();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			pcmList.add(new PcmAclEntry((com.torberel.portal.pcd.gl.IAclEntry) iter.next()));
		}
		return pcmList;
	}

	/*
	 * @see IAcl#getAclEntries(Object)
	 */
	public List getAclEntries(Object principal) throws PermissionsException {
		// Same wrapping as getAclEntries(), limited to the given principal.
		List list = pcdAcl.getAclEntries(principal);
		List pcmList = new ArrayList();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			pcmList.add(new PcmAclEntry((com.torberel.portal.pcd.gl.IAclEntry) iter.next()));
		}
		return pcmList;
	}

	/*
	 * @see IAcl#getObjectId()
	 */
	public String getObjectId() throws PermissionsException {
		return pcdAcl.getObjectId();
	}

	/*
	 * @see IAcl#getOwners()
	 */
	public List getOwners() throws PermissionsException {
		// Unlike getAclEntries, the owner list is returned as PCD gives it, without wrapping.
		return pcdAcl.getOwners();
	}

	/*
	 * @see IAcl#isAllowed(Object, String)
	 */
	public boolean isAllowed(Object principal, String permission) throws PermissionsException {
		return pcdAcl.isAllowed(principal, permission);
	}

	/*
	 * @see IAcl#isOwner(Object)
	 */
	public boolean isOwner(Object principal) throws PermissionsException {
		return pcdAcl.isOwner(principal);
	}

	/*
	 * @see IAcl#removeAclEntry(Object, IAclEntry)
	 */
	public boolean removeAclEntry(Object caller, IAclEntry pAclEntry) throws PermissionsException {
		// Only a PcmAclEntry carries a PCD entry to remove. Any other IAclEntry, or null, returns
		// false and leaves the PCD Acl untouched.
		if (pAclEntry instanceof PcmAclEntry) {
			try {
				return pcdAcl.removeAclEntry(caller, ((PcmAclEntry) pAclEntry).getPcdAclEntry());
			} catch (com.torberel.portal.pcd.gl.PermissionControlException e) {
				throw new PermissionsException(e);
			}
		}
		return false;
	}

	/*
	 * @see IAcl#removeOwner(Object, Object)
	 */
	public boolean removeOwner(Object caller, Object principal) throws PermissionsException {
		try {
			return pcdAcl.removeOwner(caller, principal);
		} catch (com.torberel.portal.pcd.gl.PermissionControlException e) {
			throw new PermissionsException(e);
		}
	}

	/*
	 * @see IAcl#resetAcl(Object)
	 */
	public void resetAcl(Object caller) throws PermissionsException {
		try {
			pcdAcl.resetAcl(caller);
		} catch (com.torberel.portal.pcd.gl.PermissionControlException e) {
			throw new PermissionsException(e);
		}
	}

	/**
	 * Returns the associated PCD ACl.
	 * 
	 * @return   The associated PCD ACl.
	 */
	protected com.torberel.portal.pcd.gl.IAcl getPcdAcl() {
		return pcdAcl;
	}
}
