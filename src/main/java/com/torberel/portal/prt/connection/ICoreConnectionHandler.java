package com.torberel.portal.prt.connection;

import com.torberel.portal.prt.dispatcher.IDispatcherContext;

/**
 * Called by a connection around the request cycle (bound in the portal registry under
 * <code>/runtime/core_connection_handler</code>).
 */
public interface ICoreConnectionHandler {
	/**
	 * Called before the user of the request is determined.
	 */
	void beforeUM(IDispatcherContext context);

	void beforeRequestCycle(IPortalRequest request, IPortalResponse response);

	void afterRequestCycle(IPortalRequest request, IPortalResponse response);
}
