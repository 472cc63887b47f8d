/* Stand-in for the application server's web container extension API: failure ApplicationNotStartedException. */
package com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions;

/**
 * The application is deployed but not started.
 */
public class ApplicationNotStartedException extends WebContainerExtensionDeploymentException {

    public ApplicationNotStartedException(String message) {
        super(message);
    }
}
