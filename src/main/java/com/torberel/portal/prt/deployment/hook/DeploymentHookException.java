/*
 * Checked exception that hook, handler and entry-stream methods throw, always built around an
 * underlying cause.
 */
package com.torberel.portal.prt.deployment.hook;

/**
 * A deployment hook or handler failed.
 */
public class DeploymentHookException extends Exception {

    /**
     * With no message given, the message becomes the cause's toString, or null for a null cause.
     */
    public DeploymentHookException(Throwable cause) {
        super(cause);
    }

    public DeploymentHookException(String message, Throwable cause) {
        super(message, cause);
    }
}
