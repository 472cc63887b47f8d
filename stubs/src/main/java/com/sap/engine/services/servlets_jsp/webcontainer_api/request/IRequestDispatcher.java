/* Stand-in for the application server's web container extension API: runs a handler in the context of a web module. */
package com.sap.engine.services.servlets_jsp.webcontainer_api.request;

/**
 * Runs a {@link IDispatchHandler} inside its web module.
 */
public interface IRequestDispatcher {

    void dispatch(IDispatchHandler handler);
}
