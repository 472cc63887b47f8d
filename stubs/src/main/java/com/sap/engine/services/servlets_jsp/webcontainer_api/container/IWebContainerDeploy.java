/* Stand-in for the application server's web container extension API: an extension's deploy handler. */
package com.sap.engine.services.servlets_jsp.webcontainer_api.container;

import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.WebContainerExtensionDeploymentException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModule;

/**
 * Told when a web module of the extension is deployed (answering with its references) or removed.
 */
public interface IWebContainerDeploy {

    DeployInfo onDeploy(IWebModule module, String moduleRootPath) throws WebContainerExtensionDeploymentException;

    void onRemove(IWebModule module);
}
