/* Stand-in for the application server's description of a log controller (a location or category) in a log configuration. */
package com.sap.engine.lib.logging.descriptors;

import java.util.ArrayList;
import java.util.List;

/**
 * A named log controller: its severity range and the destinations it writes to.
 */
public class LogControllerDescriptor {

    private String m_name;
    private int m_minSeverity;
    private int m_maxSeverity;
    private final List<LogDestinationDescriptor> m_destinations = new ArrayList<LogDestinationDescriptor>();

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public int getMinSeverityInt() {
        return m_minSeverity;
    }

    public void setMinSeverity(int severity) {
        m_minSeverity = severity;
    }

    public int getMaxSeverityInt() {
        return m_maxSeverity;
    }

    public void setMaxSeverity(int severity) {
        m_maxSeverity = severity;
    }

    /**
     * @param relation how the destination is attached (0: a plain log)
     */
    public void addDestination(LogDestinationDescriptor destination, byte relation) {
        m_destinations.add(destination);
    }

    public LogDestinationDescriptor[] getDestinations() {
        return m_destinations.toArray(new LogDestinationDescriptor[0]);
    }
}
