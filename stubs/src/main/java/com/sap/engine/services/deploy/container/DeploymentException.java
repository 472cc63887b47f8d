/* Stand-in for the application server's deploy failure. */
package com.sap.engine.services.deploy.container;

/**
 * A container could not deploy, update or remove an application.
 */
public class DeploymentException extends Exception {

    public DeploymentException(String message) {
        super(message);
    }
}
