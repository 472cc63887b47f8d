package com.torberel.portal.prt.connection;

/**
 * Runs the request cycle of the portal for the requests a connection hands over (bound in the
 * portal registry under <code>/runtime/PRM</code>).
 */
public interface IPortalRequestManager {
	/**
	 * Builds the portal object model for the request, fires its events and renders it into the
	 * response. Returns whether the response is still clean (nothing written after an error).
	 */
	boolean runRequestCycle(IPortalRequest portalRequest, IPortalResponse portalResponse);
}
