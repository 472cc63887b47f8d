package com.torberel.portal.prt.dispatcher;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * What the dispatcher servlet hands a connection: the servlet request, response and configuration
 * of one HTTP request, and the connection name and the path after it.
 */
public interface IDispatcherContext {
	HttpServletRequest getServletRequest();

	HttpServletResponse getServletResponse();

	ServletConfig getServletConfig();

	String getConnectionPath();

	String getConnectionPathInfo();
}
