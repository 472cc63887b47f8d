/* Stand-in for the application server's web container extension API: an extension's deploy step failed. */
package com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions;

/**
 * An extension could not be registered or could not deploy a module.
 */
public class WebContainerExtensionDeploymentException extends Exception {

    public WebContainerExtensionDeploymentException(String message) {
        super(message);
    }

    public WebContainerExtensionDeploymentException(String message, Throwable cause) {
        super(message, cause);
    }
}
