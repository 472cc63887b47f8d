package com.sap.portal.prt.bridge.service.managers;

/**
 * Interface non PRT bridge service
 * 
 * <PRE>
 * Mother Interface for all PRTBridge manager. 
 * Each manager of the PRTBridg  should overide the method destroy (called when the ervice is stopped)
 * in order to clean the sap node references
 *
 * 
 * </PRE>
 *
 */

public interface IPRTManager {


	/**
	 * Called when the service stops. Implementations drop their node and frame references here.
	 */
	public void destroy();

}
