/*
 * Stand-in for the application server's management bean of one deployed application, registered on the MBean server
 * under cimclass=SAP_ITSAMJ2eeApplication in the engine's cluster (its system id as J2EEServer) with the keys
 * SAP_ITSAMJ2eeApplication.Name and name: its startup mode and status.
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
     * Registers this bean on the server under its application's name in the engine's cluster.
     *
     * @return the bean's name
     */
    public ObjectName register(MBeanServer server) throws JMException {
        ObjectName cluster = server.queryNames(new ObjectName("com.sap.default:cimclass=SAP_ITSAMJ2eeCluster,*"), null)
                .iterator().next();
        String clusterName = cluster.getKeyProperty("SAP_ITSAMJ2eeCluster.Name");
        ObjectName name = new ObjectName("com.sap.default:cimclass=SAP_ITSAMJ2eeApplication,version=1.0,"
                + "type=SAP_ITSAMJ2eeCluster.SAP_ITSAMJ2eeApplication,j2eeType=J2EEApplication,"
                + "SAP_ITSAMJ2eeApplication.CreationClassName=SAP_ITSAMJ2eeApplication,"
                + "SAP_ITSAMJ2eeCluster.CreationClassName=SAP_ITSAMJ2eeCluster,SAP_ITSAMJ2eeCluster.Name=" + clusterName
                + ",J2EEServer=" + clusterName.substring(0, clusterName.indexOf('.'))
                + ",SAP_ITSAMJ2eeApplication.Name=" + m_name + ",name=" + m_name);
        server.registerMBean(this, name);
        return name;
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
