/*
 * Portal exception for object-management failures; each constructor passes its message and cause
 * straight to PortalException.
 */
package com.sap.portal.prt.om;

import com.torberel.portal.prt.runtime.PortalException;

public class ObjectManagementException extends PortalException
{
	public ObjectManagementException(String messege) {
		super(messege);
	}
	public ObjectManagementException(String messege, Throwable e) {
		super(messege,e);
	}
	public ObjectManagementException(Throwable e) {
		super(e); 
	}
}
