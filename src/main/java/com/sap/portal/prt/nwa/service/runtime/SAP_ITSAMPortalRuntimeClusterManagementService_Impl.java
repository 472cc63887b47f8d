package com.sap.portal.prt.nwa.service.runtime;

import com.sap.portal.prt.nwa.compositedata.SAP_ITSAMPortalApplicationServices;
import com.sap.portal.prt.nwa.compositedata.SAP_ITSAMPortalServiceRuntimeNode;

import javax.management.ObjectName;

/**
 * The implementation of the MBean that allows to perform portal services actions (start/stop) on several cluster nodes simultaneously. 
 *
 */
public class SAP_ITSAMPortalRuntimeClusterManagementService_Impl implements SAP_ITSAMPortalRuntimeClusterManagementService {
	
	/**
	 * Fixed value served as the read-only ElementName attribute. No setter exists in this class.
	 */
	private String ElementName = "PortalRuntimeClusterManagement";
	public String getElementName(){
		return ElementName;
	}
   
  
  /**
   * This is a method for staring a portal service on all cluster nodes
   * @param PortalApplicationName - The name of portal applicaton the service belongs to
   * @param ServiceName - The name of portal service to start
   * @return This method returns an array that represents the result of startService operation in the node
   */ 
    public SAP_ITSAMPortalServiceRuntimeNode[] StartService(ObjectName PortalApplicationName, String ServiceName){
    	// The result array is returned unchanged. The wrapper then converts each entry to
    	// CompositeData, and null entries or a null array stay null.
    	return PortalServiceRestarter.StartServiceOnCluster(PortalApplicationName, ServiceName);
    }
  
  /**
   * This is a method for getting the status (started or stopped) of all portal services in a portal application
   * @param ApplicationName - The name of J2EE application
   * @return This method returns an array that represents the service status
   */ 
    public SAP_ITSAMPortalApplicationServices[] GetServicesStatus(ObjectName ApplicationName){
    	// Passes the application name straight through. The wrapper converts each returned entry,
    	// including its nested service list.
    	return PortalServiceRestarter.GetServicesStatus(ApplicationName);
    }
  
  /**
   * This is a method for stopping a portal service on all cluster nodese
   * @param PortalApplicationName - The portal application name
   * @param ServiceName - The portal service name
   */ 

    public void StopService(ObjectName PortalApplicationName, String ServiceName){
    	// Returns nothing, so the wrapper reports null for this operation.
    	PortalServiceRestarter.StopServiceOnCluster(PortalApplicationName, ServiceName);
    }
  
}
