/* Stand-in for the application server's deploy callback: a listener to the deploy service's operations. */
package com.sap.engine.services.deploy;

/**
 * Told of the deploy service's operations.
 */
public interface DeployCallback {
}
