/* Stand-in for the application server's configuration store: one configuration (a node of stored settings). */
package com.sap.engine.frame.core.configuration;

/**
 * A configuration of the server's configuration store, as handed to deploy containers for an application.
 */
public interface Configuration {
}
