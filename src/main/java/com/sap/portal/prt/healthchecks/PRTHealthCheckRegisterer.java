package com.sap.portal.prt.healthchecks;

import com.sap.portal.prt.container.ServiceFrame;

import java.util.Hashtable;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Registeres the MBeans into the JMXServer
 */
public class PRTHealthCheckRegisterer
{
  /**
   * register and unregister both build the name from this constant, which is how unregister finds
   * the bean that register added.
   */
  private static final String PRT_SERVICES_REPORTER_NAME = "PortalPRTServices";
  private static final String SERVICE_RESOURCE_MBEAN = "PortalStateMonitor";

  private InitialContext mm_ctx;
  private MBeanServer mm_mbs;

	/**
	 * This method must be called in order to perform a initialization of this class
	 * 
	 * @return Returns <code>true</code>if the initialization was done properly.
	 */
	public boolean init()
	{
    try
    {
      mm_ctx = new InitialContext();
      // All register and unregister calls go through this MBean server, so it must be set before
      // them.
      mm_mbs = (MBeanServer) mm_ctx.lookup("jmx");
      return true;
    }
    catch (NamingException e)
    {
      reportDebugInfoToTrace("PRTHealthCheckRegisterer initialization faild ", e);
      return false;
    }
	}

	/**
	 * Performs a registration of the MBeans
	 * 
	 * @return  <code>true</code> on success and <code>false</code> otherwise
	 */
	public static boolean register() {
		// Each static call works on a new instance, so the server is looked up again every time.
		PRTHealthCheckRegisterer prt_reg = new PRTHealthCheckRegisterer();
    if (!prt_reg.init())
      return false;

		// PRT custom monitoring beans
		return prt_reg.registerStateMBean(
			PRT_SERVICES_REPORTER_NAME,
			new PRTServicesHealthCheck(),
			IPRTServicesHealthCheckMBean.class);
	}
  
	/**
	 * Performs an unregistration of the PortalStateMonitor MBeans
	 * 
	 * @return  <code>true</code> on success and <code>false</code> otherwise
	 */
	public static boolean unregister()
	{
    PRTHealthCheckRegisterer prt_reg = new PRTHealthCheckRegisterer();
    if (!prt_reg.init())
      return false;

		// PRT Services monitoring beans
		return prt_reg.unregisterStateMBean(PRT_SERVICES_REPORTER_NAME);
	}

	/**
	 * Registers a MBean into the JMXServer's Map
	 *
	 * @param  name   The Name of the MBean
	 * @param  registeredMBean   The registered MBean
	 * @param  interfaceMBean   The interface this MBean implements
	 * @return  <code>true</code> on success and <code>false</code> otherwise
	 */
	public boolean registerStateMBean(String name, Object registeredMBean, Class interfaceMBean){
		ObjectName stateObjectName;

		try {
			// Throws NotCompliantMBeanException when the object does not implement the given
			// interface.
			StandardMBean stateMBean = new StandardMBean(registeredMBean,
				interfaceMBean);

			stateObjectName = getObjectName(name);

			// A null name means getObjectName failed and has already traced why.
			if(stateObjectName == null){
				if (ServiceFrame.location.beDebug())
					ServiceFrame.location.debugT("registration faild, ObjectName creation for "+name+" did not succeeded");
				return false;
			}

			// A second registration under the same name ends in InstanceAlreadyExistsException,
			// and the method returns false.
			mm_mbs.registerMBean(stateMBean, stateObjectName);
		}
		catch (InstanceAlreadyExistsException e) {
      reportDebugInfoToTrace("registration of "+name+" faild , there is already an object with the same name registered", e);
			return false;
		}
		catch (MBeanRegistrationException e) {
      reportDebugInfoToTrace("registration of "+name+" faild ", e);
			return false;
		}
		catch (NotCompliantMBeanException e) {
      reportDebugInfoToTrace("registration of "+name+" faild , the object is not a Compliant JMX MBean", e);
			return false;
		}
		return true;
	}

	/**
	 * Returns the set of registered ObjectNames matching a given registration name
	 *
	 * @param  name The Name of the MBean
	 * @return  The result of the MBean server query
	 */
	public Object getRegisteredMBean(String name){
		// If the name cannot be built, the null pattern makes queryNames return the names of all
		// registered MBeans.
		ObjectName objectName = getObjectName(name);
		Object stateMBean = mm_mbs.queryNames(objectName, null);

		return stateMBean;
	}

	/**
	 * Unregisteres the MBean from the JMXServer
	 *
	 * @param  name The Name of the MBean
	 * @return  <code>true</code> upon unregistration
	 * 					<code>false</code> otherwise, e.g. Exception thrown
	 */
	public boolean unregisterStateMBean(String name){
		try {
			// Built the same way as at registration, so both resolve to the same ObjectName.
			ObjectName stateObjectName = getObjectName(name);

			// Null will be returned if the ObjectName could not be created
			if (stateObjectName == null) {
				if (stateObjectName == null){
					if (ServiceFrame.location.beDebug())
						ServiceFrame.location.debugT("unregistration faild, ObjectName creation for "+name+" did not succeeded");
					return false;
				}
				return false;
			}
			mm_mbs.unregisterMBean(stateObjectName);
		}
		catch (MBeanRegistrationException e) {
      reportDebugInfoToTrace("unregistration of "+name+" faild ", e);
			return false;
		}
		catch (InstanceNotFoundException e) {
      reportDebugInfoToTrace("registration of "+name+" faild ,  no such instance "+name, e);
			return false;
		}

		return true;
	}

  /**
   * Prints debug info to the trace
   *
   * @param text a text to be printed
   * @param e an exception to be printed
   */
  private void reportDebugInfoToTrace(String text, Exception e){
    if (ServiceFrame.location.beDebug()){
      ServiceFrame.location.traceThrowableT(100, text, e);
    }
  }

	/**
	 * Builds "com.sap:name=<name>,type=PortalStateMonitor", or returns null if that fails.
	 */
	private ObjectName getObjectName(String name)
	{
		ObjectName stateObjectName;
		try
		{
			Hashtable props = new Hashtable();
			// A null name makes Hashtable.put throw NullPointerException, caught below.
			props.put("name", name);
			props.put("type", SERVICE_RESOURCE_MBEAN);
			// A value with characters such as a comma or an equals sign makes this throw
			// MalformedObjectNameException.
			stateObjectName = new ObjectName("com.sap", props);
			return stateObjectName;
		}
		catch (MalformedObjectNameException e)
		{
      reportDebugInfoToTrace("the format '"+name+"' cannot correspond to a valid ObjectName", e);
		}
		catch (NullPointerException e)
		{
      reportDebugInfoToTrace("the ObjectName '"+name+"' cannot cannot e created", e);
		}
		return null;
	}
}
