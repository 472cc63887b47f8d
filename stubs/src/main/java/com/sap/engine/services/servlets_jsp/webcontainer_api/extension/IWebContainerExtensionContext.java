/* Stand-in for the application server's web container extension API: what an extension reaches of the web container. */
package com.sap.engine.services.servlets_jsp.webcontainer_api.extension;

import com.sap.engine.services.servlets_jsp.webcontainer_api.container.IApplicationManager;
import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.ApplicationNotDeployedException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.ApplicationNotStartedException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModule;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModuleContext;

/**
 * The extension's web modules (by module name, optionally with the vendor) and their running contexts.
 */
public interface IWebContainerExtensionContext {

    /**
     * @return the deployed module of that name, or null
     */
    IWebModule getWebModule(String moduleName);

    IWebModule getWebModule(String moduleName, String vendor);

    IWebModuleContext getWebModuleContext(IWebModule module) throws ApplicationNotStartedException;

    IWebModuleContext getWebModuleContext(String moduleName)
            throws ApplicationNotDeployedException, ApplicationNotStartedException;

    IWebModuleContext getWebModuleContext(String moduleName, String vendor)
            throws ApplicationNotDeployedException, ApplicationNotStartedException;

    /**
     * @return the names of the modules deployed with this extension's descriptors
     */
    String[] getMyWebModules();

    String[] getMyWebModules(String applicationName);

    IApplicationManager getApplicationManager();
}
