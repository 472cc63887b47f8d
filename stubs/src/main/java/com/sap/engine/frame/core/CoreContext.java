/* Stand-in for the application server's core context: the kernel parts a service reaches. */
package com.sap.engine.frame.core;

import com.sap.engine.frame.core.configuration.ConfigurationHandlerFactory;
import com.sap.engine.frame.core.load.LoadContext;
import com.sap.engine.frame.core.thread.ThreadSystem;

/**
 * The engine's thread system, class-loader registry and configuration store.
 */
public class CoreContext {

    private final ThreadSystem m_threadSystem;
    private final LoadContext m_loadContext;
    private final ConfigurationHandlerFactory m_configurationHandlerFactory = new ConfigurationHandlerFactory();

    public CoreContext(ThreadSystem threadSystem, LoadContext loadContext) {
        m_threadSystem = threadSystem;
        m_loadContext = loadContext;
    }

    public ThreadSystem getThreadSystem() {
        return m_threadSystem;
    }

    public LoadContext getLoadContext() {
        return m_loadContext;
    }

    public ConfigurationHandlerFactory getConfigurationHandlerFactory() {
        return m_configurationHandlerFactory;
    }
}
