/* Stand-in for the application server's configuration store: the store of one engine, kept in memory, and the
   factory of the handlers through which services read and change it. */
package com.sap.engine.frame.core.configuration;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The engine's configurations that hold a property sheet, by path (e.g.
 * <code>cluster_config/system/custom_global/cfg/services/&lt;service&gt;/properties</code>).
 */
public class ConfigurationHandlerFactory {

    private final Map<String, Properties> m_sheets = new ConcurrentHashMap<String, Properties>();

    /**
     * Makes the given properties the property sheet stored under the path; committed changes are written into them.
     */
    public void bindPropertySheet(String path, Properties properties) {
        m_sheets.put(path, properties);
    }

    /**
     * @return a new handler with no open configurations
     */
    public ConfigurationHandler getConfigurationHandler() {
        return new ConfigurationHandler(m_sheets);
    }
}
