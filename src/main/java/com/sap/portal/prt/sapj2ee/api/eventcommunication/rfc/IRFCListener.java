package com.sap.portal.prt.sapj2ee.api.eventcommunication.rfc;

import com.sap.portal.prt.sapj2ee.api.eventcommunication.IListener;

/**
 * Interface of the RFC listener implementation.<br> This interface specifies a
 * general event listener based in RFC protocol.<br> It extends the basic
 * listener IListener Interface.<br> You get some parameters to implement the
 * external program.
 * 
 * @see com.sap.portal.prt.sapj2ee.api.eventcommunication.IListener
 */
public interface IRFCListener extends IListener {

	/**
	 * event handler<br>
	 * This method is generally called by the RFC Server library (sisrfc) when an
	 * external program wants Trigger the event.<br> S2P_ID <code>String</code>
	 * - the application execution context id (2 to 8 characters) S2P_CMD
	 * <code>String</code> - the command S2P_RC <code>Integer</code> - the
	 * command response S2P_MSG <code>String</code> - the complementary or
	 * additional info S2P_SESS <code>IPRTRFCSession</code> - the storage bag
	 * associated to the S2P_ID
	 * 
	 * @param paramsArray -
	 *            <code>Object[]</code> - the list of arguments (generally in
	 * Pair. (String attribut_name,Object value))
	 * @return <code>boolean</code> - Success (true), Failed (false)
	 */
	public boolean handleEvent(Object[] paramsArray) throws Throwable;

}
