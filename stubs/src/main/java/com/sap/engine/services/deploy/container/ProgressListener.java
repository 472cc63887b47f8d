/* Stand-in for the application server's deploy progress listener. */
package com.sap.engine.services.deploy.container;

/**
 * Told of the progress of a container's work.
 */
public interface ProgressListener {
}
