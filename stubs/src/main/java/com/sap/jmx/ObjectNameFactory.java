/* Stand-in for the application server's JMX name factory: names of management beans that belong to one cluster node. */
package com.sap.jmx;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Builds the object names of per-node management beans.
 */
public class ObjectNameFactory {

    /**
     * @param type the bean's type (j2eeType)
     * @param name the bean's name
     * @param node the cluster node's id, or null
     * @param parent the parent bean's name, or null
     */
    public static ObjectName getNameForServerChildPerNode(String type, String name, String node, String parent)
            throws MalformedObjectNameException {
        StringBuilder b = new StringBuilder("com.sap.default:j2eeType=").append(type).append(",name=").append(name);
        if (node != null) {
            b.append(",SAP_J2EEClusterNode=").append(node);
        }
        if (parent != null) {
            b.append(",SAP_J2EEParent=").append(parent);
        }
        return new ObjectName(b.toString());
    }
}
