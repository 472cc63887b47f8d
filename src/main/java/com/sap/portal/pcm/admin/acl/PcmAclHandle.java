package com.sap.portal.pcm.admin.acl;

import com.sap.portal.pcm.admin.PcmAdminBase;

import java.util.Enumeration;
import java.util.List;

/**
 * This class contains the PCM wrapper for an Acl handle.
 * 
 */
public class PcmAclHandle implements IAclHandle {

	private com.torberel.portal.pcd.gl.IAclHandle pcdAclHandle;

	/**
	 * AclHandle constructor.
	 * The Acl handle gives access to the associated Acl as well
	 * as the chain of inherited Acls, independently from which object
	 * the Acl handle is received.
	 */
	public PcmAclHandle(PcmAdminBase pPcmAdminBase) {
		try {
			// The handle comes from the PCD context of the given admin object.
			pcdAclHandle = pPcmAdminBase.getPcdContext().getAclHandle();
		} catch (javax.naming.NamingException e) {
			throw new RuntimeException("Error occur. PcdContext should always have an acl handle!");
		}
	}

	/**
	 * Constructor of the Acl handle.
	 * This constructor is intended for the internal PCM usage only.
	 * 
	 * @param pPcdAclHandle   The associated PCD acl handle.
	 */
	public PcmAclHandle(com.torberel.portal.pcd.gl.IAclHandle pPcdAclHandle) {
		pcdAclHandle = pPcdAclHandle;
	}

	/*
	 * @see IAclHandle#addPermission(String, List)
	 */
	public boolean addPermission(String permission, List members) throws PermissionsException {
		try {
			return pcdAclHandle.addPermission(permission, members);
		} catch (com.torberel.portal.pcd.gl.PermissionControlException e) {
			throw new PermissionsException(e);
		}
	}

	/*
	 * @see IAclHandle#createAcl(Object)
	 */
	public IAcl createAcl(Object caller) throws PermissionsException {
		try {
			return new PcmAcl(pcdAclHandle.createAcl(caller));
		} catch (com.torberel.portal.pcd.gl.PermissionControlException e) {
			throw new PermissionsException(e);
		}
	}

	/*
	 * @see IAclHandle#createAcl(Object, IAcl)
	 */
	public IAcl createAcl(Object caller, IAcl aclToCopy) throws PermissionsException {
		// A copy can only be made from a PcmAcl. Any other IAcl, or null, yields null rather than
		// an exception. Null is also returned when the wrapped PCD Acl is null or PCD creates no
		// Acl.
		if (aclToCopy instanceof PcmAcl) {
			try {
				com.torberel.portal.pcd.gl.IAcl aclToCopyAsIAcl = ((PcmAcl) aclToCopy).getPcdAcl();
				if (aclToCopyAsIAcl == null) {
					return null;
				} else {
					com.torberel.portal.pcd.gl.IAcl acl = pcdAclHandle.createAcl(caller, aclToCopyAsIAcl);
					if (acl == null) {
						return null;
					} else {
						return new PcmAcl(acl);
					}
				}
			} catch (com.torberel.portal.pcd.gl.PermissionControlException e) {
				throw new PermissionsException(e);
			}
		}

		return null;
	}

	/*
	 * @see IAclHandle#getAclForPermissionCheck()
	 */
	public IAcl getAclForPermissionCheck() {
		// The result is wrapped without a null check, so a PcmAcl is returned even if PCD has no
		// Acl to give.
		return new PcmAcl((com.torberel.portal.pcd.gl.IAcl) pcdAclHandle.getAclForPermissionCheck());
	}

	/*
	 * @see IAclHandle#getChildAclHandlesWithOwnAcl()
	 */
	public Enumeration getChildAclHandlesWithOwnAcl() throws PermissionsException {
		try {
			// Only fetching the enumeration can raise PermissionControlException. Children are
			// wrapped lazily, one new PcmAclHandle per nextElement call. The variable is final so
			// the anonymous class can read it.
			final Enumeration pcdEnum = pcdAclHandle.getChildAclHandlesWithOwnAcl();
			return new Enumeration() {
				public Object nextElement() {
					return new PcmAclHandle((com.torberel.portal.pcd.gl.IAclHandle) pcdEnum.nextElement());
				}
				public boolean hasMoreElements() {
					return pcdEnum.hasMoreElements();
				}
			};
		} catch (com.torberel.portal.pcd.gl.PermissionControlException e) {
			throw new PermissionsException(e);
		}
	}

	/*
	 * @see IAclHandle#getFullNameOfCheckedAcl()
	 */
	public String getFullNameOfCheckedAcl() {
		return pcdAclHandle.getFullNameOfCheckedAcl();
	}

	/*
	 * @see IAclHandle#getOwnAcl()
	 */
	public IAcl getOwnAcl() {
		// A new wrapper on each call; compare the wrapped Acls, not the wrappers, for identity.
		return new PcmAcl(pcdAclHandle.getOwnAcl());
	}

	/*
	 * @see IAclHandle#getParentAclHandle()
	 */
	public IAclHandle getParentAclHandle() {
		// Each call creates a new PcmAclHandle around the PCD parent handle.
		return new PcmAclHandle(pcdAclHandle.getParentAclHandle());
	}

	/*
	 * @see IAclHandle#getPermissions(String)
	 */
	public List getPermissions(String objectType) {
		return pcdAclHandle.getPermissions(objectType);
	}

	/*
	 * @see IAclHandle#isAllowed(Object, String)
	 */
	public boolean isAllowed(Object principal, String permission) {
		return pcdAclHandle.isAllowed(principal, permission);
	}

	/*
	 * @see IAclHandle#isInheritedAcl()
	 */
	public boolean isInheritedAcl() {
		return pcdAclHandle.isInheritedAcl();
	}

	/*
	 * @see IAclHandle#isReadOnly()
	 */
	public boolean isReadOnly() {
		return pcdAclHandle.isReadOnly();
	}

	/*
	 * @see IAclHandle#publishChanges()
	 */
	public void publishChanges() {
		pcdAclHandle.publishChanges();
	}

	/*
	 * @see IAclHandle#removeAcl(Object)
	 */
	public boolean removeAcl(Object caller) throws PermissionsException {
		try {
			return pcdAclHandle.removeAcl(caller);
		} catch (com.torberel.portal.pcd.gl.PermissionControlException e) {
			throw new PermissionsException(e);
		}
	}

	/*
	 * @see IAclHandle#removeChildAcls(Object)
	 */
	public boolean removeChildAcls(Object caller) throws PermissionsException {
		try {
			return pcdAclHandle.removeChildAcls(caller);
		} catch (com.torberel.portal.pcd.gl.PermissionControlException e) {
			throw new PermissionsException(e);
		}
	}

	/*
	 * @see IAclHandle#removePermission(String)
	 */
	public boolean removePermission(String permission) throws PermissionsException {
		try {
			return pcdAclHandle.removePermission(permission);
		} catch (com.torberel.portal.pcd.gl.PermissionControlException e) {
			throw new PermissionsException(e);
		}
	}

}
