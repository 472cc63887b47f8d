/* Stand-in for the application server's system monitor: the monitors of the services it knows. */
package com.sap.engine.frame.container.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The {@link ServiceMonitor}s of the engine's services, by service name.
 */
public class SystemMonitor {

    private final Map<String, ServiceMonitor> m_services = new ConcurrentHashMap<String, ServiceMonitor>();

    public void addService(ServiceMonitor monitor) {
        m_services.put(monitor.getComponentName(), monitor);
    }

    /**
     * @return the monitor of the named service, or null when the engine has no such service
     */
    public ServiceMonitor getService(String name) {
        return m_services.get(name);
    }

    public ServiceMonitor[] getServices() {
        return m_services.values().toArray(new ServiceMonitor[0]);
    }
}
