/* Stand-in for the application server's configuration store: a handler that opens configurations and changes them
   in one unit. */
package com.sap.engine.frame.core.configuration;

import com.sap.engine.frame.core.configuration.addons.PropertySheet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Opens configurations of the store; the changes made to the ones opened for writing reach the store at
 * {@link #commit()} and are dropped at {@link #rollback()}.
 */
public class ConfigurationHandler {

    private final Map<String, Properties> m_store;
    private final List<OpenConfiguration> m_open = new ArrayList<OpenConfiguration>();

    ConfigurationHandler(Map<String, Properties> store) {
        m_store = store;
    }

    /**
     * @param mode 0 to read, 1 to read and write
     * @throws ConfigurationException if there is no configuration under the path
     */
    public synchronized Configuration openConfiguration(String path, int mode) throws ConfigurationException {
        Properties stored = m_store.get(path);
        if (stored == null) {
            throw new ConfigurationException("Configuration " + path + " does not exist");
        }
        OpenConfiguration configuration = new OpenConfiguration(stored, mode == 1);
        m_open.add(configuration);
        return configuration;
    }

    /**
     * Writes the changed sheets of the configurations open for writing into the store.
     */
    public synchronized void commit() throws ConfigurationException {
        for (OpenConfiguration configuration : m_open) {
            if (configuration.m_writable) {
                synchronized (configuration.m_stored) {
                    configuration.m_stored.clear();
                    configuration.m_stored.putAll(configuration.m_sheet.getProperties());
                }
            }
        }
    }

    /**
     * Drops the changes not committed: the open configurations show the store again.
     */
    public synchronized void rollback() throws ConfigurationException {
        for (OpenConfiguration configuration : m_open) {
            configuration.m_sheet = new PropertySheet(configuration.m_stored);
        }
    }

    public synchronized void closeAllConfigurations() throws ConfigurationException {
        m_open.clear();
    }

    private static class OpenConfiguration implements Configuration {
        private final Properties m_stored;
        private final boolean m_writable;
        private PropertySheet m_sheet;

        OpenConfiguration(Properties stored, boolean writable) {
            m_stored = stored;
            m_writable = writable;
            m_sheet = new PropertySheet(stored);
        }

        public PropertySheet getPropertySheetInterface() {
            return m_sheet;
        }
    }
}
