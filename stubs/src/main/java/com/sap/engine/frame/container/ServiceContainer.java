/* Stand-in for the application server's service container: the object registry of service and provided interfaces, and
   the container events told to the listeners the services registered. */
package com.sap.engine.frame.container;

import com.sap.engine.frame.container.event.ContainerEventListener;
import com.sap.engine.frame.container.monitor.SystemMonitor;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds what the services of this node offer each other: service interfaces by service name, provided interfaces by
 * interface name, and the container event listeners with the mask and names each was registered for.
 */
public class ServiceContainer {

    private final Map<String, Object> m_services = new ConcurrentHashMap<String, Object>();
    private final Set<String> m_started = ConcurrentHashMap.newKeySet();
    private final Map<String, Object> m_interfaces = new ConcurrentHashMap<String, Object>();
    private final List<Registration> m_listeners = new CopyOnWriteArrayList<Registration>();
    private final SystemMonitor m_systemMonitor = new SystemMonitor();

    public SystemMonitor getSystemMonitor() {
        return m_systemMonitor;
    }

    public Object getServiceInterface(String service) {
        return m_services.get(service);
    }

    public Object getProvidedInterface(String name) {
        return m_interfaces.get(name);
    }

    public void registerServiceInterface(String service, Object serviceInterface) {
        m_services.put(service, serviceInterface);
    }

    public void unregisterServiceInterface(String service) {
        m_services.remove(service);
    }

    /**
     * Offers an interface under a name and tells the listeners waiting for it.
     */
    public void registerProvidedInterface(String name, Object impl) {
        m_interfaces.put(name, impl);
        for (Registration r : m_listeners) {
            if (r.wants(ContainerEventListener.MASK_INTERFACE_AVAILABLE, name)) {
                r.m_listener.interfaceAvailable(name, impl);
            }
        }
    }

    public void unregisterProvidedInterface(String name) {
        if (m_interfaces.remove(name) != null) {
            for (Registration r : m_listeners) {
                if (r.wants(ContainerEventListener.MASK_INTERFACE_NOT_AVAILABLE, name)) {
                    r.m_listener.interfaceNotAvailable(name);
                }
            }
        }
    }

    public void serviceStarted(String service) {
        m_started.add(service);
        for (Registration r : m_listeners) {
            if (r.wants(ContainerEventListener.MASK_SERVICE_STARTED, service)) {
                r.m_listener.serviceStarted(service, m_services.get(service));
            }
        }
    }

    public void serviceStopped(String service) {
        m_started.remove(service);
        m_services.remove(service);
        for (Registration r : m_listeners) {
            if (r.wants(ContainerEventListener.MASK_SERVICE_STOPPED, service)) {
                r.m_listener.serviceStopped(service);
            }
        }
    }

    /**
     * Registers the listener of a service; the services already started and interfaces already offered among the names
     * are told at once.
     */
    public void addListener(String owner, int mask, Set names, ContainerEventListener listener) {
        Registration r = new Registration(owner, mask, names, listener);
        m_listeners.add(r);
        for (Object o : names) {
            String name = (String) o;
            if (m_started.contains(name) && r.wants(ContainerEventListener.MASK_SERVICE_STARTED, name)) {
                listener.serviceStarted(name, m_services.get(name));
            }
            Object impl = m_interfaces.get(name);
            if (impl != null && r.wants(ContainerEventListener.MASK_INTERFACE_AVAILABLE, name)) {
                listener.interfaceAvailable(name, impl);
            }
        }
    }

    public void removeListener(String owner) {
        for (Registration r : m_listeners) {
            if (r.m_owner.equals(owner)) {
                m_listeners.remove(r);
            }
        }
    }

    private static class Registration {
        final String m_owner;
        final int m_mask;
        final Set m_names;
        final ContainerEventListener m_listener;

        Registration(String owner, int mask, Set names, ContainerEventListener listener) {
            m_owner = owner;
            m_mask = mask;
            m_names = names;
            m_listener = listener;
        }

        boolean wants(int event, String name) {
            return (m_mask & event) != 0 && m_names.contains(name);
        }
    }
}
