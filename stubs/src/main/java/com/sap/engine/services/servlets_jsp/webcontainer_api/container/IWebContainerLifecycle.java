/* Stand-in for the application server's web container extension API: an extension's lifecycle handler. */
package com.sap.engine.services.servlets_jsp.webcontainer_api.container;

import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.WebContainerExtensionWarningException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModuleContext;

/**
 * Told when a web module of the extension starts or stops, and when all applications have started.
 */
public interface IWebContainerLifecycle {

    void onStart(IWebModuleContext context);

    void onStop(IWebModuleContext context);

    void allApplicationsStarted() throws WebContainerExtensionWarningException;
}
