/* Stand-in for the application server's web container extension API: failure CyclicReferencesException. */
package com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions;

/**
 * Adding the reference would make applications refer to each other in a circle.
 */
public class CyclicReferencesException extends Exception {

    public CyclicReferencesException(String message) {
        super(message);
    }
}
