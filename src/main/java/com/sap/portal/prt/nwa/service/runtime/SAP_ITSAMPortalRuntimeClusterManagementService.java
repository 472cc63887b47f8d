package com.sap.portal.prt.nwa.service.runtime;

import com.sap.portal.prt.nwa.compositedata.SAP_ITSAMPortalApplicationServices;
import com.sap.portal.prt.nwa.compositedata.SAP_ITSAMPortalServiceRuntimeNode;

import javax.management.ObjectName;

/**
 * Portal services management
 * 
 */
public interface SAP_ITSAMPortalRuntimeClusterManagementService { 
	/**
	 * The name of current service
	 */
	String getElementName();	
	/**
	 * Starts given service and returns the list of results for all nodes
	 * @param PortalApplicationName
	 * @param ServiceName
	 * @return array of SAP_ITSAMPortalServiceRuntimeNode structures. The structures contains reposnse from each node
	 */
	SAP_ITSAMPortalServiceRuntimeNode[] StartService(ObjectName PortalApplicationName,
            								   String ServiceName);
	/**
	 * Get services status
	 * @param ApplicationName
	 * @return An array of SAP_ITSAMPortalApplicationServices structures,  each one contains an object 
	 *         name of a portal app as well as an information about the services.
	 */
	
	SAP_ITSAMPortalApplicationServices[] GetServicesStatus(ObjectName ApplicationName);
	
	/**
	 * Stops given service
	 * @param PortalApplicationName
	 * @param ServiceName
	 */
	void StopService(ObjectName PortalApplicationName,
            								   String ServiceName);
}
