/* Stand-in for the application server's destinations service: a destination of type RFC (a remote function call
   back end). */
package com.sap.security.core.server.destinations.api;

import java.util.Properties;

/**
 * An RFC destination; its client settings are the properties named <code>jco.*</code>.
 */
public class RFCDestination extends Destination {

    RFCDestination(Properties properties) {
        super(properties);
    }

    public Properties getJCoProperties() {
        Properties result = new Properties();
        for (String key : getDestinationProperties().stringPropertyNames()) {
            if (key.startsWith("jco.")) {
                result.setProperty(key, getDestinationProperties().getProperty(key));
            }
        }
        return result;
    }
}
