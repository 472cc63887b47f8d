package com.sap.portal.navigation;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Gateway looks this up under "/broker/services/" plus the wsrp_producer_service init parameter.
 * It writes the resource straight to the response.
 */
public interface ResourceServer
{
	/**
	 * returns the target resource
	 * @param request - the client request
	 * @param response - the client response
	 */
	void getResource(HttpServletRequest request, HttpServletResponse response)
	 throws IOException;
	 

}
