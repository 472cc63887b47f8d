/* Stand-in for the application server's web container extension API: failure ApplicationNotDeployedException. */
package com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions;

/**
 * No application of that name is deployed.
 */
public class ApplicationNotDeployedException extends WebContainerExtensionDeploymentException {

    public ApplicationNotDeployedException(String message) {
        super(message);
    }
}
