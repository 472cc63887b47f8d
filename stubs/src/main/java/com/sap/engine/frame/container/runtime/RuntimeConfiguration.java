/* Stand-in for the application server's runtime configuration hook: a service's answer to property changes while it runs. */
package com.sap.engine.frame.container.runtime;

import com.sap.engine.frame.ServiceException;

import java.util.Properties;

/**
 * Registered by a service to be told of changed service properties; the base class takes no notice of them.
 */
public class RuntimeConfiguration {

    public void updateProperties(Properties properties) throws ServiceException {
    }
}
