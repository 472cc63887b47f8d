/* Stand-in for the application server's web container extension API: failure WebContainerExtensionWarningException. */
package com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions;

/**
 * An extension's step finished with warnings.
 */
public class WebContainerExtensionWarningException extends Exception {

    public WebContainerExtensionWarningException(String message) {
        super(message);
    }
}
