package com.sap.portal.prt.bridge.service.managers;

import com.sap.portal.prt.sapj2ee.core.serverinformation.SAPJ2EEInformation;

/**
 * <PRE>
 * Interface of PRTBridgeInformationManager.
 * 
 * This interface declare methods relative to :
 *
 * - get the SAPJ2EEContext containing with information regarding the basic j2ee application
 *
 * Method clarification:
 *
 * - getSAPJ2EEContext : service that it should be init before the common method
 *
 * </PRE>
 *
 */
public interface IPRTBridgeInformationManager extends IPRTManager {

	/**
	 * Returns the Basic information to function: J2EAPP Inforamtion (reused and create for repeated request.
	 * 
	 * Return: SAPJ2EEInformation J2EApp application information, most time use to get server id
	 * 
	 * 
	 * .
	 */   
    public SAPJ2EEInformation getSAPJ2EEContext();
    
    
}
