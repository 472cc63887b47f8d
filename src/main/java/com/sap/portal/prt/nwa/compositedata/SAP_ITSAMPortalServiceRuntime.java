package com.sap.portal.prt.nwa.compositedata;

/**
 * The runtime status of one portal service, by its name ("application|service").
 */
public class SAP_ITSAMPortalServiceRuntime  {
	
	private String Status=null;
	private String Name=null;
	
	public SAP_ITSAMPortalServiceRuntime (
			String Status,
			String Name)
	{
		this.Status=Status;
		this.Name=Name;
	}
	public String getStatus () {
		return Status;
	}
	
	
	public String getName () {
		return Name;
	}
	
	
}
