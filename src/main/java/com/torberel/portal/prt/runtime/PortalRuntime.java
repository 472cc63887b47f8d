package com.torberel.portal.prt.runtime;

import com.torberel.portal.prt.logger.ILogger;
import com.torberel.portal.prt.logger.ILoggerContext;

/**
 * Static entry to the portal runtime. The runtime's implementation, a subclass, sets the
 * resources, the logger context and the version when it starts.
 */
public abstract class PortalRuntime {

    /** The portal-wide resources; set by the runtime when it starts. */
    protected static IPortalRuntimeResources m_resources;

    /** The context of the portal's loggers. */
    protected static ILoggerContext m_loggerContext;

    /** The version of the portal. */
    protected static String m_version;

    /**
     * @return the portal-wide resources, or <code>null</code> before the runtime started.
     */
    public static IPortalRuntimeResources getRuntimeResources() {
        return m_resources;
    }

    /**
     * @return the default logger of the portal, or <code>null</code> while no logger context is
     *  set.
     */
    public static ILogger getLogger() {
        return m_loggerContext == null ? null : m_loggerContext.getLogger();
    }

    /**
     * @return the named logger of the portal, or <code>null</code> while no logger context is
     *  set.
     */
    public static ILogger getLogger(String loggerName) {
        return m_loggerContext == null ? null : m_loggerContext.getLogger(loggerName);
    }
}
