/* Stand-in for the application server's web container extension API: where a service registers a web container extension (offered under "tc~je~webcontainer~api"). */
package com.sap.engine.services.servlets_jsp.webcontainer_api;

import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.WebContainerExtensionDeploymentException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtension;

/**
 * Registers extensions that take part in deploying and starting the web modules holding their descriptors.
 */
public interface IWebContainerProvider {

    /**
     * @param descriptorNames the descriptor files (under WEB-INF) that make a web module the extension's
     */
    void registerWebContainerExtension(IWebContainerExtension extension, String name, String[] descriptorNames)
            throws WebContainerExtensionDeploymentException;

    void unregisterWebContainerExtension(String name);
}
