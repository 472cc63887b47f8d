/* Stand-in for the application server's configuration store: one configuration (a node of stored settings). */
package com.sap.engine.frame.core.configuration;

import com.sap.engine.frame.core.configuration.addons.PropertySheet;

/**
 * A configuration of the server's configuration store, as handed to deploy containers for an application, or opened
 * through a {@link ConfigurationHandler}.
 */
public interface Configuration {

    /**
     * @return the configuration's settings as a property sheet
     */
    PropertySheet getPropertySheetInterface() throws ConfigurationException;
}
