/* Stand-in for the application server's configuration store: a configuration's settings as named entries. */
package com.sap.engine.frame.core.configuration.addons;

import com.sap.engine.frame.core.configuration.ConfigurationException;

import java.util.Properties;

/**
 * The property entries of a configuration, as seen by the handler that opened it: a copy of the stored values that
 * its changes go to until the handler commits.
 */
public class PropertySheet {

    private final Properties m_values = new Properties();

    public PropertySheet(Properties stored) {
        synchronized (stored) {
            m_values.putAll(stored);
        }
    }

    /**
     * @return a copy of the entries' values
     */
    public Properties getProperties() {
        Properties copy = new Properties();
        copy.putAll(m_values);
        return copy;
    }

    public boolean existsPropertyEntry(String name) {
        return m_values.containsKey(name);
    }

    /**
     * @throws ConfigurationException if there is no such entry
     */
    public PropertyEntry getPropertyEntry(String name) throws ConfigurationException {
        if (!existsPropertyEntry(name)) {
            throw new ConfigurationException("Property entry " + name + " does not exist");
        }
        return new PropertyEntry(name, m_values);
    }
}
