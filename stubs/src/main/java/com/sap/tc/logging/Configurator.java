/* Stand-in for the application server's logging library: a configurer of locations, categories and their logs. */
package com.sap.tc.logging;

/**
 * Sets up logging (severities, destinations) when {@link #configure()} is called; subclasses say how.
 */
public abstract class Configurator {
    public abstract void configure();
}
