package com.sap.portal.prt.nwa.service.runtime;

import com.sap.portal.prt.nwa.compositedata.SAP_ITSAMPortalApplicationServices;
import com.sap.portal.prt.nwa.compositedata.SAP_ITSAMPortalServiceRuntimeNode;

import javax.management.ObjectName;

/**
 * The management interface that allows for start and stop of a portal service. 
 */

public interface SAP_ITSAMPortalRuntimeManagementService {
   
	/**
	 * ElementName is only readable through this interface. StartService returns per-node results,
	 * GetServicesStatus returns per-application service lists, and StopService returns nothing.
	 * The service name and the application ObjectName are passed on as given.
	 */
	public String getElementName();
  /**
   * This is a method for staring a portal service.
   * @param PortalApplicationName - The name of portal applicaton the service belongs to
   * @param ServiceName - The name of portal service to start
   * @return This method returns an array that represents the result of startService operation in the node
   */ 
    public SAP_ITSAMPortalServiceRuntimeNode[] StartService(ObjectName PortalApplicationName, String ServiceName);
  /**
   * This is a method for getting the status (started or stopped) of all portal services in a portal application
   * @param ApplicationName - The name of J2EE application
   * @return This method returns an array that represents the service status
   */ 
    public SAP_ITSAMPortalApplicationServices[] GetServicesStatus(ObjectName ApplicationName);

  /**
   * This is a method for stopping a portal service
   * @param PortalApplicationName - The portal application name
   * @param ServiceName - The portal service name
   */ 

    public void StopService(ObjectName PortalApplicationName, String ServiceName);
  
}
