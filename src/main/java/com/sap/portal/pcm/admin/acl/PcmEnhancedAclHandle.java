package com.sap.portal.pcm.admin.acl;

import com.sap.portal.pcm.admin.PcmAdminBase;

/**
 * This class contains the PCM wrapper for an enhanced Acl handle.
 * 
 */
public class PcmEnhancedAclHandle extends PcmAclHandle implements IEnhancedAclHandle {

	/**
	 * Hides the private field of the same name in PcmAclHandle. Both hold the handle read from the
	 * same context. Inherited methods use the superclass copy; only the internal Acl methods use
	 * this one.
	 */
	private com.torberel.portal.pcd.gl.internal.IEnhancedAclHandle pcdAclHandle;

	/**
	 * EnhancedAclHandle constructor.
	 * The EnhancedAclHandle handle gives access to the associated Acl as well
	 * as the chain of inherited Acls, independently from which object
	 * the EnhancedAclHandle handle is received.
	 */
	public PcmEnhancedAclHandle(PcmAdminBase pPcmAdminBase) {
		super(pPcmAdminBase);
		try {
			// The context's Acl handle must implement the internal enhanced interface; otherwise
			// the cast throws ClassCastException out of the constructor.
			pcdAclHandle =
				((com.torberel.portal.pcd.gl.internal.IEnhancedAclHandle) pPcmAdminBase
					.getPcdContext()
					.getAclHandle());
		} catch (javax.naming.NamingException e) {
			throw new RuntimeException("Error occur. PcdContext should always have an acl handle!", e);
		}
	}

	/*
	 * @see IEnhancedAclHandle#createInternalAcl(Object)
	 */
	public IAcl createInternalAcl(Object caller) throws PermissionsException {
		try {
			return new PcmAcl(pcdAclHandle.createInternalAcl(caller));
		} catch (com.torberel.portal.pcd.gl.PermissionControlException e) {
			throw new PermissionsException(e);
		}
	}

	/*
	 * @see IEnhancedAclHandle#getInternalAcl()
	 */
	public IAcl getInternalAcl()  {
		return new PcmAcl(pcdAclHandle.getInternalAcl());
	}

}
