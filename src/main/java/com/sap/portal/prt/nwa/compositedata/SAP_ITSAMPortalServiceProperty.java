/*
 * Describes one service setting with its name, value, caption, description and password flag, read
 * back through getters only.
 */
package com.sap.portal.prt.nwa.compositedata;

public class SAP_ITSAMPortalServiceProperty  {
	
	private String ElementName=null;
	private String Description=null;
	private String Caption=null;
	private boolean IsPassword=false;
	private String Value=null;
	private String InstanceID="PortalServiceProperty";
	
	public SAP_ITSAMPortalServiceProperty()  {
	}
	/**
	 * Arguments come in the order name, value, caption, description, so swapping caption and
	 * description still compiles. The instance ID becomes "PortalServiceProperty_" plus the
	 * argument, so "p1" gives "PortalServiceProperty_p1".
	 */
	public SAP_ITSAMPortalServiceProperty (
			String ElementName,
			String Value,
			String Caption,
			String Description,
			boolean IsPassword,
			String InstanceID)
	{
		this.ElementName=ElementName;
		this.Value=Value;
		this.Description=Description;
		this.Caption=Caption;
		this.IsPassword=IsPassword;
		this.InstanceID+="_" + InstanceID;
	}
	
	
	public String getElementName () {
		return ElementName;
	}
	
	
	public String getValue () {
		return Value;
	}
	
	
	public String getDescription () {
		return Description;
	}
	
	
	public String getCaption () {
		return Caption;
	}
	
	
	public boolean getIsPassword () {
		return IsPassword;
	}
	
	
	public String getInstanceID () {
		return InstanceID;
	}
	
	
}
