/* Stand-in for the application server's web container extension API: code run inside a web module. */
package com.sap.engine.services.servlets_jsp.webcontainer_api.request;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Called by a {@link IRequestDispatcher}: with the request and response when it has them, without otherwise.
 */
public interface IDispatchHandler {

    void service(ServletRequest request, ServletResponse response);

    void service();
}
