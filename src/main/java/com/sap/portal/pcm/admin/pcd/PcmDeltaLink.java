package com.sap.portal.pcm.admin.pcd;

import com.sap.portal.pcm.admin.PcmAdminBase;
import com.torberel.portal.pcd.gl.IDeltaLink;

import javax.naming.Name;
import javax.naming.NamingException;

/**
 * The PcmDeltaLink class is a wrapper for the Delta Link functionality of PCD.<P>
 * The target is read and set on the PCD context of the associated PcmAdminBase,
 * if that context is a Delta Link.
 * 
 */
public class PcmDeltaLink implements IPcmDeltaLink {

	private PcmAdminBase pcmAdminBase = null;

	/**
	 * Constructor.
	 * 
	 * @param pPcmAdminBase
	 */
	public PcmDeltaLink(PcmAdminBase pPcmAdminBase) {
		pcmAdminBase = pPcmAdminBase;
	}

	/*
	 * @see IPcmDeltaLink#getTarget()
	 */
	public Name getTarget() {
		// Null when the admin object's PCD context is not a Delta Link.
		if (pcmAdminBase.getPcdContext() instanceof IDeltaLink) {
			return ((IDeltaLink) pcmAdminBase.getPcdContext()).getTargetAsName();
		} else {
			return null;
		}
	}

	/*
	 * @see IPcmDeltaLink#setTarget(Name, boolean)
	 */
	public Name setTarget(Name pName, boolean pKeepData) {
		if (pcmAdminBase.getPcdContext() instanceof IDeltaLink) {
			try {
				// A NamingException is logged and turned into null. Callers therefore get null
				// both when setting fails and when the context is not a Delta Link.
				return ((IDeltaLink) pcmAdminBase.getPcdContext()).setTarget(pName, pKeepData);
			} catch (NamingException pEx) {
				pcmAdminBase.getPcmDefaultImplLogger().message(1, "setTarget() failed - ", pEx.getMessage(), pEx);
				return null;
			}
		} else {
			return null;
		}

	}
}
