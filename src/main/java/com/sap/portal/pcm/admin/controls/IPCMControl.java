package com.sap.portal.pcm.admin.controls;

/**
 * All application-specific controls must support this interface.
 */
public interface IPCMControl {
	
	/**
	 * Retrieves the control's identifier.
	 */
	public String getControlId();
}
