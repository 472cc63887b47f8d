/* Stand-in for the application server's destinations service: a destination of a type defined at run time (JDBC,
   IMDB). */
package com.sap.security.core.server.destinations.api.dynamictype.usage;

import com.sap.security.core.server.destinations.api.Destination;
import com.sap.security.core.server.destinations.api.DestinationException;

import java.util.Properties;

/**
 * A dynamic destination. It signs in with user and password when its property <code>Authentication</code> is
 * <code>BASIC</code> (properties <code>USERNAME</code> and <code>PASSWORD</code>).
 */
public class DynamicDestination extends Destination {

    public DynamicDestination(Properties properties) {
        super(properties);
    }

    /**
     * @throws DestinationException if the destination has no such property
     */
    public DestinationPropertySimple getSimpleProperty(String name) throws DestinationException {
        String value = getDestinationProperties().getProperty(name);
        if (value == null) {
            throw new DestinationException("The destination has no property " + name);
        }
        return new DestinationPropertySimple(value);
    }

    /**
     * @return the basic authentication, or null when the destination signs in without one
     */
    public AuthenticationFeatureSetting getAuthenticationFeatureSetting() {
        if (!"BASIC".equals(getDestinationProperties().getProperty("Authentication"))) {
            return null;
        }
        return new AuthenticationBasic(getDestinationProperties().getProperty("USERNAME"),
                getDestinationProperties().getProperty("PASSWORD", ""));
    }
}
