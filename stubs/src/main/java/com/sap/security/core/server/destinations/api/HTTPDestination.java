/* Stand-in for the application server's destinations service: a destination of type WebService (an HTTP address). */
package com.sap.security.core.server.destinations.api;

import java.util.Properties;

/**
 * An HTTP destination; its address is the property <code>URL</code>.
 */
public class HTTPDestination extends Destination {

    HTTPDestination(Properties properties) {
        super(properties);
    }

    public String getUrl() {
        return getDestinationProperties().getProperty("URL");
    }
}
