/* Stand-in for the application server's log configuration: log controllers (locations) and destinations by name. */
package com.sap.engine.lib.logging.descriptors;

/**
 * A set of log controllers and log destinations, as the server's log configurator reads and stores them.
 */
public class LogConfiguration {

    private LogControllerDescriptor[] m_controllers = new LogControllerDescriptor[0];
    private LogDestinationDescriptor[] m_destinations = new LogDestinationDescriptor[0];

    public void setLogControllers(LogControllerDescriptor[] controllers) {
        m_controllers = controllers;
    }

    public void setLogDestinations(LogDestinationDescriptor[] destinations) {
        m_destinations = destinations;
    }

    public boolean containsLogController(String name) {
        return getLogController(name) != null;
    }

    /**
     * @return the controller of that name, or null
     */
    public LogControllerDescriptor getLogController(String name) {
        for (LogControllerDescriptor c : m_controllers) {
            if (c.getName().equals(name)) {
                return c;
            }
        }
        return null;
    }

    /**
     * @return the destination of that name, or null
     */
    public LogDestinationDescriptor getLogDestination(String name) {
        for (LogDestinationDescriptor d : m_destinations) {
            if (d.getName().equals(name)) {
                return d;
            }
        }
        return null;
    }
}
