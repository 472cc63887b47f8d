/* Stand-in for the application server's service state: a service's properties, folders, stored entries and the listeners
   and hooks it registers with the server. */
package com.sap.engine.frame.state;

import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.cluster.ClusterMonitor;
import com.sap.engine.frame.cluster.event.ClusterEventListener;
import com.sap.engine.frame.container.ServiceContainer;
import com.sap.engine.frame.container.event.ContainerEventListener;
import com.sap.engine.frame.container.runtime.RuntimeConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The state of one service. Its stored entries are the files under a folder given by the engine (none when null).
 */
public class ServiceState implements PersistentContainer {

    private final String m_service;
    private final Properties m_properties;
    private final File m_workDir;
    private final File m_persistentDir;
    private final File m_entries;
    private final ServiceContainer m_container;
    private final ClusterMonitor m_cluster;
    private RuntimeConfiguration m_runtimeConfiguration;
    private ClusterEventListener m_clusterListener;

    public ServiceState(String service, Properties properties, File workDir, File persistentDir, File entries,
            ServiceContainer container, ClusterMonitor cluster) {
        m_service = service;
        m_properties = properties;
        m_workDir = workDir;
        m_persistentDir = persistentDir;
        m_entries = entries;
        m_container = container;
        m_cluster = cluster;
        workDir.mkdirs();
        persistentDir.mkdirs();
    }

    public Properties getProperties() {
        return m_properties;
    }

    public String getWorkingDirectoryName() {
        return m_workDir.getAbsolutePath();
    }

    public String getPersistentDirectoryName() {
        return m_persistentDir.getAbsolutePath();
    }

    public PersistentContainer getPersistentContainer() {
        return this;
    }

    public String[] listPersistentEntryNames(boolean all) throws ServiceException {
        if (m_entries == null || !m_entries.isDirectory()) {
            return new String[0];
        }
        final Path root = m_entries.toPath();
        try (Stream<Path> files = Files.walk(root)) {
            return files.filter(Files::isRegularFile).map(p -> root.relativize(p).toString().replace('\\', '/'))
                    .collect(Collectors.toList()).toArray(new String[0]);
        } catch (IOException e) {
            throw new ServiceException("Cannot list the stored entries of " + m_service, e);
        }
    }

    public InputStream getPersistentEntryStream(String name, boolean all) throws ServiceException {
        try {
            return new FileInputStream(new File(m_entries, name));
        } catch (IOException e) {
            throw new ServiceException("No stored entry " + name + " of " + m_service, e);
        }
    }

    public void registerRuntimeConfiguration(RuntimeConfiguration configuration) {
        m_runtimeConfiguration = configuration;
    }

    public void unregisterRuntimeConfiguration() {
        m_runtimeConfiguration = null;
    }

    /**
     * Sets changed properties of the running service and hands them to its runtime configuration.
     */
    public void updateProperties(Properties changed) throws ServiceException {
        m_properties.putAll(changed);
        if (m_runtimeConfiguration != null) {
            m_runtimeConfiguration.updateProperties(changed);
        }
    }

    public void registerContainerEventListener(int mask, Set names, ContainerEventListener listener) {
        m_container.addListener(m_service, mask, names, listener);
    }

    public void unregisterContainerEventListener() {
        m_container.removeListener(m_service);
    }

    public void registerClusterEventListener(ClusterEventListener listener) {
        m_clusterListener = listener;
        m_cluster.addListener(listener);
    }

    public void unregisterClusterEventListener() {
        m_cluster.removeListener(m_clusterListener);
        m_clusterListener = null;
    }
}
