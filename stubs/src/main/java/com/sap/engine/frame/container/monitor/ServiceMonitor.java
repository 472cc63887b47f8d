/* Stand-in for the application server's service monitor: the description and status of one service. */
package com.sap.engine.frame.container.monitor;

import java.util.Properties;

/**
 * What the engine knows of a service: its description (from the service's settings) and its status.
 * Status 2 is deployed, 3 resolved, 4 loaded, 5 active; startup mode 0 is lazy, 2 always.
 */
public class ServiceMonitor {

    public static final byte STATUS_LOADED = 4;
    public static final byte STATUS_ACTIVE = 5;

    private final String m_name;
    private final Properties m_descriptor;
    private volatile byte m_status = STATUS_LOADED;

    /**
     * @param descriptor keys display-name, description, provider-name, group-name, version (major.minor.micro), core,
     *        startup-mode (lazy or always)
     */
    public ServiceMonitor(String name, Properties descriptor) {
        m_name = name;
        m_descriptor = descriptor;
    }

    public String getComponentName() {
        return m_name;
    }

    public String getDisplayName() {
        return m_descriptor.getProperty("display-name", m_name);
    }

    public String getDescription() {
        return m_descriptor.getProperty("description", "");
    }

    public String getProviderName() {
        return m_descriptor.getProperty("provider-name", "");
    }

    public String getGroupName() {
        return m_descriptor.getProperty("group-name", "");
    }

    public boolean isCore() {
        return Boolean.parseBoolean(m_descriptor.getProperty("core"));
    }

    public String getMajorVersion() {
        return versionPart(0);
    }

    public String getMinorVersion() {
        return versionPart(1);
    }

    public String getMicroVersion() {
        return versionPart(2);
    }

    private String versionPart(int i) {
        String[] parts = m_descriptor.getProperty("version", "1.0.0").split("\\.");
        return i < parts.length ? parts[i] : "0";
    }

    public byte getStartupMode() {
        return "lazy".equals(m_descriptor.getProperty("startup-mode")) ? (byte) 0 : (byte) 2;
    }

    public byte getStatus() {
        return m_status;
    }

    public void setStatus(byte status) {
        m_status = status;
    }
}
