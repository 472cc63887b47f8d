/* Stand-in for the application server's destinations service: a stored destination. */
package com.sap.security.core.server.destinations.api;

import java.util.Properties;

/**
 * A destination of the destinations service, with the properties it was stored with.
 */
public class Destination {

    private final Properties m_properties;

    protected Destination(Properties properties) {
        m_properties = properties;
    }

    public Properties getDestinationProperties() {
        return m_properties;
    }
}
