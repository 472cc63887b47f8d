package com.sap.portal.prt.sapj2ee.api.eventcommunication.rfc;

/**
 * Storage bag associated to an application execution context. <br>
 */
public interface IPRTRFCSession {

	/**
	 * Store some information in the current session.
	 * 
	 * @param key -
	 *            <code>String</code> - the key of the stored Object.
	 * @param value -
	 *            <code>Object</code> - the stored Object.
	 */
	public void put(String key, Object value);

	/**
	 * Get some information in the current session.
	 * 
	 * @param key -
	 *            <code>String</code> - the key of the stored Object.
	 * @return <code>Object</code> - the stored Object.
	 */
	public Object get(String key);

	/**
	 * Deletes all objects stored in the current session.
	 *  
	 */
	public void clear();

}
