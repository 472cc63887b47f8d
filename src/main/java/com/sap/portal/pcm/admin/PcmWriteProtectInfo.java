/*
 * Reports whether writes are blocked and why, by asking the write-protect info reached statically
 * through PcmAdminBase.getPcdUtils(); the answer is fetched anew on every call.
 */
package com.sap.portal.pcm.admin;

public class PcmWriteProtectInfo implements IWriteProtectInfo{

	private PcmAdminBase pcmAdminBase;
	
	public PcmWriteProtectInfo(PcmAdminBase pPcmAdminBase) {
		pcmAdminBase = pPcmAdminBase;
	}

	//see interface for details
	public String getWriteProtectCause() {
		return PcmAdminBase.getPcdUtils().getWriteProtectInfo().getWriteProtectCause();
	}

	//see interface for details
	public boolean isWriteProtected() {
		return PcmAdminBase.getPcdUtils().getWriteProtectInfo().isWriteProtected();
	}
}
