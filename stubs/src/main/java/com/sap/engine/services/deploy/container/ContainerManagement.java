/* Stand-in for the application server's container management: the deploy containers registered with the deploy service,
   offered under the interface name "container". */
package com.sap.engine.services.deploy.container;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The deploy containers by name.
 */
public class ContainerManagement {

    private final Map<String, ContainerInterface> m_containers = new ConcurrentHashMap<String, ContainerInterface>();

    public DeployCommunicator registerContainer(String name, ContainerInterface container) {
        m_containers.put(name, container);
        return new DeployCommunicator();
    }

    /**
     * @return the container registered for the file extension of this archive name, or null
     */
    public ContainerInterface getContainer(String archiveName) {
        for (ContainerInterface container : m_containers.values()) {
            for (String extension : container.getContainerInfo().getFileExtensions()) {
                if (archiveName.endsWith(extension)) {
                    return container;
                }
            }
        }
        return null;
    }

    public void unregisterContainer(String name) {
        m_containers.remove(name);
    }
}
