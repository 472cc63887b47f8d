package com.sap.portal.prt.bridge.service.managers;

import com.sap.portal.prt.bridge.service.PRTBridgeServiceFrame;
import com.sap.portal.prt.sapj2ee.core.serverinformation.SAPJ2EEInformation;

/**
 * <PRE>
 * PRTbridge Information Manager
 * 
 * This Manager is responsible for PRTbridge Information
 *
 *
 * 
 * </PRE>
 */
public class PRTBridgeInformationManager implements IPRTBridgeInformationManager {
	/** Service Context reference*/
	private PRTBridgeServiceFrame  mm_serviceContext          = null;
	
    /**
     * Constructor: keeps the service frame reference
     * <pre>    	
     * 
     * Synchronization: None
     * </pre>
     * 
     *@param prtServiceFrame
     *                 Pass the context to get the properties
     */
    public PRTBridgeInformationManager(PRTBridgeServiceFrame prtServiceFrame)
    {
    	// Only stored. destroy() clears it again.
    	mm_serviceContext = prtServiceFrame;
    }
    
    
	/* @see SAPJ2EEContext
	 * 
	 * @see com.sap.portal.prt.bridge.service.managers.IPRTBridgeInformationManager#getSAPJ2EEContext()
	 */
	public SAPJ2EEInformation getSAPJ2EEContext() {
		// A new instance is built on every call, so two callers never share one object and state
		// set on one result is not seen by the next.
		return new SAPJ2EEInformation();
	}

	
    /**
     * Cleaning up.
     */
	public void destroy() {
		// Releases the frame so this manager no longer keeps it reachable after the service stops.
		mm_serviceContext = null;
	}


}
