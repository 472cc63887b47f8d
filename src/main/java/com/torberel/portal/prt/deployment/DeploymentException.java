package com.torberel.portal.prt.deployment;

/**
 * A portal application or its deployment descriptor cannot be deployed or read.
 */
public class DeploymentException extends Exception {

    public DeploymentException(String message) {
        super(message);
    }

    public DeploymentException(String message, Throwable cause) {
        super(message, cause);
    }
}
