/*
 * Records the result of an operation on one node, namely the node's JMX object name, a description
 * and whether it succeeded; the no-argument constructor leaves both references null and the flag
 * false.
 */
package com.sap.portal.prt.nwa.compositedata;

import javax.management.ObjectName;

public class SAP_ITSAMPortalServiceRuntimeNode  {
	
	private ObjectName Node=null;
	private String Description=null;
	private boolean OperationSuccess=false;
	public SAP_ITSAMPortalServiceRuntimeNode()  {
	}
	public SAP_ITSAMPortalServiceRuntimeNode (
			String Description,
			boolean OperationSuccess,
			ObjectName Node)
	{
		this.OperationSuccess=OperationSuccess;
		this.Description=Description;
		this.Node=Node;
	}
	public ObjectName getNode () {
		return Node;
	}
	
	
	public boolean getOperationSuccess () {
		return OperationSuccess;
	}
	
	
	public String getDescription () {
		return Description;
	}
	
	
}
