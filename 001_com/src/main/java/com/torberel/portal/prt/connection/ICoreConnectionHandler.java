package com.torberel.portal.prt.connection;

/**
 * Called by a connection around the request cycle (bound in the portal registry under
 * <code>/runtime/core_connection_handler</code>).
 */
public interface ICoreConnectionHandler {
	void beforeRequestCycle(IPortalRequest request, IPortalResponse response);

	void afterRequestCycle(IPortalRequest request, IPortalResponse response);
}
