/*
 * Holds a service name and its property settings; the instance ID starts as
 * "PortalServiceConfiguration" and the full constructor appends "_" plus its argument, so "x"
 * gives "PortalServiceConfiguration_x" and null gives "PortalServiceConfiguration_null".
 */
package com.sap.portal.prt.nwa.compositedata;

public class SAP_ITSAMPortalServiceConfiguration  {
	
	private String ServiceName=null;
	
	private SAP_ITSAMPortalServiceProperty [] Settings;
	private String InstanceID="PortalServiceConfiguration";
	
	public SAP_ITSAMPortalServiceConfiguration()  {					
	}
	
	
	public SAP_ITSAMPortalServiceConfiguration (
			String ServiceName,
			SAP_ITSAMPortalServiceProperty [] Settings,
			String InstanceID)
	{
		this.ServiceName=ServiceName;
		this.Settings=Settings;
		this.InstanceID+="_" + InstanceID;
	}
	
	
	public String getServiceName () {
		return ServiceName;
	}
	
	
	public SAP_ITSAMPortalServiceProperty [] getSettings () {
		return Settings;
	}
	
	
	public String getInstanceID () {
		return InstanceID;
	}
	
	
}
