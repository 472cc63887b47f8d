/* Stand-in for the application server's web container extension API: an extension of the web container. */
package com.sap.engine.services.servlets_jsp.webcontainer_api.extension;

import com.sap.engine.services.servlets_jsp.webcontainer_api.container.IWebContainerDeploy;
import com.sap.engine.services.servlets_jsp.webcontainer_api.container.IWebContainerLifecycle;

/**
 * An extension: initialised with its context, it hands the web container its deploy and lifecycle handlers.
 */
public interface IWebContainerExtension {

    void init(IWebContainerExtensionContext context);

    void destroy();

    IWebContainerDeploy getWebDeployHandler();

    IWebContainerLifecycle getWebLifecycleHandler();
}
