package com.sap.portal.prt.om;

/**
 * this class contains operations to interact with the reference handling
 * of objects managed by an object broker. 
 * @see com.sap.portal.prt.om.IObjectBroker
 */
public interface IReferenceHandle {
	/**
	 * set the type of the reference 
	 * @see com.sap.portal.prt.om.ReferenceType
	 */
	void setReferenceType (ReferenceType reftype);
}
