/*
 * Registers one object with the JMX MBean server when run, looking up the server through JNDI
 * under the name "jmx" each time. The constructor only stores the object and its name, and all the
 * work happens in run. Each checked failure it catches is traced rather than thrown, so whoever
 * started the activity is never told that a registration failed.
 */
package com.sap.portal.support.service;

import com.sap.portal.support.frwk.SupportLogger;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Registers an MBean instance to the MBean server (asynchronously). An MBean
 * instance that is registered is available for invocation by JMX clients.
 * 
 */
public class MBeanRegistrationActivity implements Runnable {
	private Object instance;
	private ObjectName name;

	public MBeanRegistrationActivity(Object instance, ObjectName name) {
		this.instance = instance;
		this.name = name;
	}

	public void run() {
		try {
			InitialContext ctx = new InitialContext();
			// A NamingException from this lookup skips registration entirely and is only traced.
			MBeanServer server = (MBeanServer) ctx.lookup("jmx");
			server.registerMBean(instance, name);
			SupportLogger.getInstance().trace(100,
					"MBean " + name.getCanonicalName()
							+ " was registered successfully");
		} catch (InstanceAlreadyExistsException e) {
			// On a name collision the MBean already registered stays in place, and this object is
			// not registered.
			SupportLogger.getInstance().traceT(100,
					"MBean with the same id as " + name.getCanonicalName()
							+ " is already exists on the MBeanServer", e);
		} catch (MBeanRegistrationException e) {
			SupportLogger.getInstance().traceT(100,
					"Error while registering MBean" + name.getCanonicalName(),
					e);
		} catch (NotCompliantMBeanException e) {
			SupportLogger.getInstance().traceT(100,
					"Error while registering MBean" + name.getCanonicalName(),
					e);
		} catch (NamingException e) {
			SupportLogger.getInstance().traceT(100,
					"Error while retrieving the MBeanServer instance", e);
		}

	}
}
