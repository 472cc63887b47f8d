package com.torberel.portal.prt.connection.servlet;

import com.torberel.portal.prt.dispatcher.IDispatcherContext;

/**
 * A connection the dispatcher servlet hands HTTP requests to; bound in the portal registry under
 * <code>/runtime/connections/&lt;name&gt;</code>.
 */
public interface IServletConnection {
	void handleRequest(IDispatcherContext context) throws Exception;
}
