/*
 * Carries one request's servlet objects and the connection routing result to a servlet connection.
 * The dispatcher builds it with the request, a wrapped response and the servlet config, then sets
 * the connection path and path info before calling handleRequest; until those setters run, both
 * getters return null.
 */
package com.sap.portal.prt.dispatcher;

import com.torberel.portal.prt.dispatcher.IDispatcherContext;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DispatcherContext implements IDispatcherContext {

  private HttpServletRequest mm_request = null;

  private HttpServletResponse mm_response = null;

  private ServletConfig mm_config;

  private String mm_dispatcherVersion = null;

  /**
   * Rest of the path info after the connection name, starting with '/', or null when nothing
   * follows the name.
   */
  private String mm_connectionPathInfo;

  /**
   * Connection name taken from the first path-info segment, without slashes.
   */
  private String mm_connectionPath;

  public DispatcherContext(HttpServletRequest request, HttpServletResponse response, ServletConfig config) {
    mm_config = config;
    mm_request = request;
    mm_response = response;
  }

  public HttpServletRequest getServletRequest() {
    return mm_request;
  }

  public HttpServletResponse getServletResponse() {
    return mm_response;
  }

  public String getConnectionPathInfo() {
    return mm_connectionPathInfo;
  }

  public void setConnectionPathInfo(String pi) {
    mm_connectionPathInfo = pi;
  }

  public String getConnectionPath() {
    return mm_connectionPath;
  }

  public void setConnectionPath(String cp) {
    mm_connectionPath = cp;
  }

public ServletConfig getServletConfig() {
	return mm_config;
}

}
