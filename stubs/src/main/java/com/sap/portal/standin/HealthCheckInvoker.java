/* Stand-in for the health check invokers of other portal applications: reads a health check bean of the engine. */
package com.sap.portal.standin;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Passes when the health check bean's status attribute reads "OK".
 */
public class HealthCheckInvoker extends SupportCheck {

    private final ObjectName m_bean;
    private final String m_attribute;

    public HealthCheckInvoker(String id, ObjectName bean, String attribute) {
        super(id);
        m_bean = bean;
        m_attribute = attribute;
    }

    protected Result check() {
        try {
            MBeanServer mbs = (MBeanServer) new InitialContext().lookup("jmx");
            Object status = mbs.getAttribute(m_bean, m_attribute);
            return new Result(getId(), "OK".equals(status), m_bean + " " + m_attribute + " is " + status);
        } catch (NamingException e) {
            return new Result(getId(), false, "no MBean server: " + e);
        } catch (JMException e) {
            return new Result(getId(), false, m_bean + " " + m_attribute + " cannot be read: " + e);
        }
    }
}
