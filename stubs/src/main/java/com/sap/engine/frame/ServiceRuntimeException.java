/* Stand-in for the application server's unchecked service failure. */
package com.sap.engine.frame;

/**
 * A service failed while running or stopping.
 */
public class ServiceRuntimeException extends RuntimeException {
}
