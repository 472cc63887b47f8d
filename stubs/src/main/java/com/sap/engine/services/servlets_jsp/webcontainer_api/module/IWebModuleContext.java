/* Stand-in for the application server's web container extension API: a started web module. */
package com.sap.engine.services.servlets_jsp.webcontainer_api.module;

import com.sap.engine.services.servlets_jsp.webcontainer_api.request.IRequestDispatcher;

import java.io.File;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * A started web module: its class loaders, its folder and dispatchers that run code in its context.
 */
public interface IWebModuleContext {

    IWebModule getWebModule();

    ClassLoader getPrivateClassLoader();

    ClassLoader getPublicClassLoader();

    File getLocalDeploymentFolder();

    IRequestDispatcher getRequestDispatcher();

    IRequestDispatcher getRequestDispatcher(ServletRequest request, ServletResponse response);
}
