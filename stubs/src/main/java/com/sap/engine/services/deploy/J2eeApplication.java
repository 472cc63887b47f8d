/*
 * Stand-in for the application server's management bean of one deployed application, registered on the MBean server
 * under cimclass=SAP_ITSAMJ2eeApplication with the key SAP_ITSAMJ2eeApplication.Name: its startup mode and status.
 */
package com.sap.engine.services.deploy;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

/**
 * One deployed application: its startup mode ("always", "manual", "lazy") and its status ("STARTED", "STOPPED").
 */
public class J2eeApplication implements J2eeApplicationMBean {

    private final String m_name;
    private final String m_startupMode;
    private final String m_status;

    public J2eeApplication(String name, String startupMode, String status) {
        m_name = name;
        m_startupMode = startupMode;
        m_status = status;
    }

    /**
     * Registers this bean on the server under its application's name.
     */
    public void register(MBeanServer server) throws JMException {
        server.registerMBean(this, new ObjectName("com.sap.default:cimclass=SAP_ITSAMJ2eeApplication,SAP_ITSAMJ2eeApplication.Name="
                + m_name));
    }

    public CompositeData getSettings() {
        try {
            return new CompositeDataSupport(new CompositeType("SAP_ITSAMJ2eeApplicationSettings",
                    "settings of a deployed application", new String[] { "StartupMode" },
                    new String[] { "startup mode" }, new OpenType<?>[] { SimpleType.STRING }),
                    new String[] { "StartupMode" }, new Object[] { m_startupMode });
        } catch (OpenDataException e) {
            throw new IllegalStateException(e);
        }
    }

    public String[] getStatusDescriptions() {
        return new String[] { m_status };
    }
}
