/*
 * Carries a portal application's JMX object name together with the runtime entries of its
 * services; the no-argument constructor leaves the name null and the array unset, and the getter
 * returns the stored array itself.
 */
package com.sap.portal.prt.nwa.compositedata;

import javax.management.ObjectName;

public class SAP_ITSAMPortalApplicationServices   {
	
	private ObjectName PortalApplicationName=null;
	
	private SAP_ITSAMPortalServiceRuntime[] Services;
	
	public SAP_ITSAMPortalApplicationServices()  {					
	}
	
	
	public SAP_ITSAMPortalApplicationServices (
			ObjectName PortalApplicationName,
			SAP_ITSAMPortalServiceRuntime [] Services)
	{
		this.PortalApplicationName=PortalApplicationName;
		this.Services=Services;
	}
	
	
	public ObjectName getPortalApplicationName () {
		return PortalApplicationName;
	}
	
	
	public SAP_ITSAMPortalServiceRuntime [] getServices () {
		return Services;
	}
	
	
}
