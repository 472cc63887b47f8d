/* Stand-in for the application server's object registry as one service sees it. */
package com.sap.engine.frame.container;

/**
 * Finds the interfaces other services offer and registers the calling service's own interface.
 */
public class ObjectRegistry {

    private final ServiceContainer m_container;
    private final String m_service;

    public ObjectRegistry(ServiceContainer container, String service) {
        m_container = container;
        m_service = service;
    }

    /**
     * @return the interface the named service registered (e.g. "jmx", "timeout", "http"), or null
     */
    public Object getServiceInterface(String service) {
        return m_container.getServiceInterface(service);
    }

    /**
     * @return the interface offered under this name (e.g. "shell", "container"), or null
     */
    public Object getProvidedInterface(String name) {
        return m_container.getProvidedInterface(name);
    }

    /**
     * Registers the calling service's interface under the service's name.
     */
    public void registerInterface(Object serviceInterface) {
        m_container.registerServiceInterface(m_service, serviceInterface);
    }

    /**
     * Removes the calling service's interface.
     */
    public void unregisterInterface() {
        m_container.unregisterServiceInterface(m_service);
    }
}
