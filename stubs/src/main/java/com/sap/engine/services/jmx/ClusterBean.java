/* Stand-in for the application server's management beans of its cluster: the cluster (cimclass SAP_ITSAMJ2eeCluster)
   naming its nodes, and the node (SAP_ITSAMJ2eeNode, the local one marked SAP_J2EEClusterNode="") naming its
   instance. The stand-in cluster has one node, this process. */
package com.sap.engine.services.jmx;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.JMException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * A cluster or node bean: one read-only attribute naming the beans it holds.
 */
public class ClusterBean implements DynamicMBean {

    private final String m_attribute;
    private final ObjectName[] m_value;

    private ClusterBean(String attribute, ObjectName value) {
        m_attribute = attribute;
        m_value = new ObjectName[] {value};
    }

    /**
     * Registers the beans of this one-node cluster, in place of those of an earlier node of this process. The
     * cluster is named <code>&lt;system id&gt;.SystemHome.&lt;host&gt;</code>, its node by its cluster id, the
     * node's instance by its group id.
     */
    public static void register(MBeanServer server, String systemId, int clusterId, int groupId)
            throws JMException, UnknownHostException {
        for (String cimClass : new String[] {"SAP_ITSAMJ2eeCluster", "SAP_ITSAMJ2eeNode"}) {
            for (ObjectName old : server.queryNames(new ObjectName(EngineMBeanServerBuilder.DOMAIN + ":cimclass="
                    + cimClass + ",*"), null)) {
                server.unregisterMBean(old);
            }
        }
        String cluster = "SAP_ITSAMJ2eeCluster.CreationClassName=SAP_ITSAMJ2eeCluster,SAP_ITSAMJ2eeCluster.Name="
                + systemId + ".SystemHome." + InetAddress.getLocalHost().getHostName().toLowerCase(Locale.ENGLISH);
        String instance = cluster + ",SAP_ITSAMJ2eeInstance.CreationClassName=SAP_ITSAMJ2eeInstance,"
                + "SAP_ITSAMJ2eeInstance.Name=" + groupId;
        ObjectName node = name("SAP_ITSAMJ2eeNode", "SAP_ITSAMJ2eeCluster.SAP_ITSAMJ2eeInstance.SAP_ITSAMJ2eeNode",
                instance + ",SAP_ITSAMJ2eeNode.Name=" + clusterId + ",SAP_J2EEClusterNode=\"\"");
        server.registerMBean(new ClusterBean("SAP_ITSAMJ2eeInstanceJ2eeNodeGroupComponent",
                name("SAP_ITSAMJ2eeInstance", "SAP_ITSAMJ2eeCluster.SAP_ITSAMJ2eeInstance", instance)), node);
        server.registerMBean(new ClusterBean("SAP_ITSAMJ2eeClusterJ2eeNodeDependent", node),
                name("SAP_ITSAMJ2eeCluster", "SAP_ITSAMJ2eeCluster", cluster));
    }

    private static ObjectName name(String cimClass, String type, String keys) throws JMException {
        return new ObjectName(EngineMBeanServerBuilder.DOMAIN + ":cimclass=" + cimClass + ",version=1.0,type=" + type
                + "," + keys);
    }

    public Object getAttribute(String attribute) throws AttributeNotFoundException {
        if (!m_attribute.equals(attribute)) {
            throw new AttributeNotFoundException(attribute);
        }
        return m_value.clone();
    }

    public void setAttribute(Attribute attribute) throws AttributeNotFoundException {
        throw new AttributeNotFoundException(attribute.getName() + " is read-only");
    }

    public AttributeList getAttributes(String[] attributes) {
        AttributeList list = new AttributeList();
        for (String name : attributes) {
            if (m_attribute.equals(name)) {
                list.add(new Attribute(name, m_value.clone()));
            }
        }
        return list;
    }

    public AttributeList setAttributes(AttributeList attributes) {
        return new AttributeList();
    }

    public Object invoke(String actionName, Object[] params, String[] signature) throws ReflectionException {
        throw new ReflectionException(new NoSuchMethodException(actionName));
    }

    public MBeanInfo getMBeanInfo() {
        return new MBeanInfo(getClass().getName(), "cluster management bean", new MBeanAttributeInfo[] {
            new MBeanAttributeInfo(m_attribute, ObjectName[].class.getName(), m_attribute, true, false, false)},
            null, null, null);
    }
}
