package com.sap.portal.prt.sapj2ee.api.eventcommunication;

/**
 * Interface of the common listener implementation.<br>
 * It is the main listener interface that every listener shall implement.
 * 
 * @see com.sap.portal.prt.sapj2ee.api.eventcommunication.rfc.IRFCListener
 */
public interface IListener {

	/**
	 * returns the listener name.
	 * 
	 * @return <code>String</code> - the listener name
	 */
	public String getName();

}
