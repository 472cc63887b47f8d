/* Stand-in for the application server's web container extension API: the earlier form of the lifecycle handler. */
package com.sap.engine.services.servlets_jsp.webcontainer_api.container;

/**
 * A lifecycle handler written against the earlier lifecycle contract.
 */
public interface IWebContainerLifecycleDeprecated extends IWebContainerLifecycle {
}
