/*
 * Thrown by the broker when an object handle cannot be provided, prepared or loaded.
 */
package com.sap.portal.prt.om;

public class ObjectNotAvailableException extends ObjectManagementException
{
	public ObjectNotAvailableException(String messege) {
		super(messege);
	}
	public ObjectNotAvailableException(String messege, Throwable e) {
		super(messege,e);
	}
	public ObjectNotAvailableException(Throwable e) {
		super(e); 
	}
}
