/* Stand-in for the application server's container context of one service. */
package com.sap.engine.frame.container;

import com.sap.engine.frame.container.monitor.SystemMonitor;

/**
 * The service container as one service reaches it: its object registry and the system monitor.
 */
public class ContainerContext {

    private final ServiceContainer m_container;
    private final ObjectRegistry m_registry;

    public ContainerContext(ServiceContainer container, String service) {
        m_container = container;
        m_registry = new ObjectRegistry(container, service);
    }

    public ObjectRegistry getObjectRegistry() {
        return m_registry;
    }

    public SystemMonitor getSystemMonitor() {
        return m_container.getSystemMonitor();
    }
}
