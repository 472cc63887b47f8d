package com.sap.portal.prt.healthchecks;

import com.sap.portal.prt.container.ServiceFrame;
import com.torberel.portal.prt.runtime.PortalRuntime;
import com.torberel.portal.prt.service.ServiceException;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Provides The status of the Portal Runtime Services. "FAILED" will be returned if one or more of the following:
 * 
 * the PRT-J2EE applications are not alive,
 * the PRT-J2SE services are failed to be retrieved
 */
public class PRTServicesHealthCheck implements IPRTServicesHealthCheckMBean {
  private MBeanServer mm_mbs;
  private String mm_sysName;

  private static final String CONNECTION_SERVICE_NAME = "com.sap.portal.runtime.system.connection";
  private static final String PORATL_LOGON_SERVICE_NAME = "com.sap.portal.runtime.logon";
  private static final String PRT_SYSTEM_SERVICE_NAME = "com.sap.portal.runtime.system.hooks";
  private static final String PRT_DISPATCHER_SERVICE_NAME = "irj";
  /**
   * Number of trailing characters of the user name taken as the system name.
   */
  private static final int SYSTEM_NAME_LENTGH = 3;
  private static final String[] APPLICATIONS = {CONNECTION_SERVICE_NAME, PORATL_LOGON_SERVICE_NAME, PRT_SYSTEM_SERVICE_NAME, PRT_DISPATCHER_SERVICE_NAME};
  private static final String AUTH_SERVICE_SERVICE_KEY = "com.sap.portal.runtime.system.authentication.authentication";
  private static final String REPOSITORY_ADAPTER_SERVICE_KEY = "com.sap.portal.runtime.repository.adapter.araService";
  private static final String HTMLB_SERVICE_KEY = "com.sap.portal.htmlb.htmlb";
  private static final String RFC_ENGINE_SERVICE_KEY = "com.sap.portal.runtime.application.rfcengine.RFCEngine";
  /**
   * Checked before APPLICATIONS; the first missing entry ends the whole check.
   */
  private static final String[] PORTAL_SERVICES = {AUTH_SERVICE_SERVICE_KEY, REPOSITORY_ADAPTER_SERVICE_KEY, HTMLB_SERVICE_KEY, RFC_ENGINE_SERVICE_KEY};
  private static final String PRT_SERVICES_CHECK_OK = "OK";
  private static final String PRT_SERVICES_CHECK_FAILED = "FAILED";
  
    
	/**
	 * Performs the status retrieval of the Portal Runtime Services.
	 * 
	 * @return "OK" str if all the servies were fount to be alive,
	 * otherwise the "FAILED" str would be retuned
	 */
  public String getPRTServicesStatus()
  {
    InitialContext ctx = null;
    try
    {
      // Context and server are looked up again on every status call.
      ctx = new InitialContext();
      mm_mbs = (MBeanServer) ctx.lookup("jmx");

      // Needed by the application checks, which put it into each ObjectName.
      mm_sysName = getSystemName();

      // checking the availability of the PRT-J2SE services
      for(int i=0; i<PORTAL_SERVICES.length; i++){
        // Only the first missing service is logged, and the ones after it are not checked.
        boolean isExist = checkPortalServiceExistence(PORTAL_SERVICES[i]);
        if(!isExist){
          reportErrorToLog("The Portal runtime has faild to retrieve the follwing portal service: " + PORTAL_SERVICES[i] + " during the PRT HealthCheck, which is necessary for the Portal Runtime.");
          return PRT_SERVICES_CHECK_FAILED;
        }
      }

      // checking the J2EE-applications health
      for(int i=0; i<APPLICATIONS.length; i++){
        // The names here are combined with the "sap.com/" vendor prefix in buildObjectName.
        boolean isExist = checkJ2eeAppExistence(APPLICATIONS[i]);
        if(!isExist){ // A single J2EE-application with a bad health is enough to fail the whold check
          reportErrorToLog("The PRT HealthCHeck has faild to retrieve the follwing JEE application: " + APPLICATIONS[i] + ", which is necessary for the Portal Runtime.");
          return PRT_SERVICES_CHECK_FAILED;
        }
      }
      return PRT_SERVICES_CHECK_OK;
    }
    catch (NamingException e)
    {
      reportDebugInfoToTrace("getPRTServicesStatus initialization faild ", e);
      return PRT_SERVICES_CHECK_FAILED;
    }
    finally
    {
      try
      {
        if (ctx != null)
          ctx.close();
      }
      catch (NamingException e)
      {
        reportDebugInfoToTrace("Closing the naming context faild ", e);
      }
    }
  }
  

	/**
	 * Checks existence of the Portal Runtime J2EE applications
	 * 
	 * @param app_name
	 * 
	 * @return <code>true</code> if the application is found to be alive
	 */
  private boolean checkJ2eeAppExistence(String app_name){
		if(!isJ2EEApplicationAlive(mm_sysName, app_name)){
      if (ServiceFrame.location.beDebug()) 
        ServiceFrame.location.debugT("J2ee application check faild for: " + app_name);
		  return false;
		}
		else
			return true;
  }

  
	/**
	 * Performs an existence check for PRT-J2SE services
	 * 
	 * @param service_name
	 * @return <code>true</code> if the service is found
	 */
  private boolean checkPortalServiceExistence(String service_name){
    try {
      // Only a thrown ServiceException counts as missing; the returned object is not inspected.
      PortalRuntime.getRuntimeResources().getService(service_name);
      return true;
		}
    catch(ServiceException e){
      if (ServiceFrame.location.beDebug())
        reportDebugInfoToTrace("Portal service check faild for: " + service_name, e);

      return false;
    }
  }

	/**
	 * Performs an existence  check for the PRT-J2EE services
	 * 
	 * @param sys_name
	 * @param app_name
	 * @return <code>true</code> if the J2EE application is found to be alive
	 */
	public boolean isJ2EEApplicationAlive(String sys_name, String app_name) {
    try
    {
      ObjectName objectName = buildObjectName(sys_name, app_name);
      // The attribute is expected to be a String array whose first element holds the state.
      String[] statusDescription = (String[]) mm_mbs.getAttribute(
                     objectName, "StatusDescriptions");

      // Anything other than exactly "STARTED", including a different case, counts as not alive.
      if (!statusDescription[0].equals("STARTED"))
        return false;
      
      return true;
    }
    catch (AttributeNotFoundException e)
    {
      reportDebugInfoToTrace("The attribute 'OperationalStatus' did not found for " + app_name, e);
    }
    catch (InstanceNotFoundException e)
    {
      reportDebugInfoToTrace("No instance of " + app_name + " found for the attribute 'OperationalStatus'", e);
    }
    catch (MBeanException e)
    {
      reportDebugInfoToTrace("HealthCheck of " + app_name + " faild ", e);
    }
    catch (ReflectionException e)
    {
      reportDebugInfoToTrace("HealthCheck of " + app_name + " faild ", e);
    }
    catch (MalformedObjectNameException e)
    {
      reportDebugInfoToTrace("HealthCheck of " + app_name + " faild ", e);
    }
    catch (NullPointerException e)
    {
      reportDebugInfoToTrace("HealthCheck of " + app_name + " faild ", e);
    }
    return false;
	}


	/**
	 * Builts an Object name for the J2EE application
	 * 
	 * @param sys_name
	 * @param app_name
	 * @return The ObjectName generated
	 * @throws MalformedObjectNameException
	 * @throws NullPointerException
	 */
    private ObjectName buildObjectName(String sys_name, String app_name) throws MalformedObjectNameException, NullPointerException{
        StringBuffer name = new StringBuffer();
        // Stays empty if the local host cannot be resolved, so the cluster name then ends in
        // ".SystemHome.".
        String host_name ="";
        try
        {
          host_name = InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e)
        {
          reportDebugInfoToTrace("Local Host name did not found while building the ObjectName for " + app_name, e);
        }

        name.append("com.sap.default:J2EEServer=");
        name.append(sys_name);
        name.append(",SAP_ITSAMJ2eeApplication.CreationClassName=SAP_ITSAMJ2eeApplication,SAP_ITSAMJ2eeApplication.Name=sap.com/");
        name.append(app_name);
        name.append(",SAP_ITSAMJ2eeCluster.CreationClassName=SAP_ITSAMJ2eeCluster,SAP_ITSAMJ2eeCluster.Name=");
        name.append(sys_name);
        name.append(".SystemHome.");
        // Locale.ENGLISH keeps the lowercasing independent of the default locale.
        name.append(host_name.toLowerCase(Locale.ENGLISH));
        name.append(",cimclass=SAP_ITSAMJ2eeApplication,j2eeType=J2EEApplication,name=sap.com/");
        name.append(app_name);
        name.append(",type=SAP_ITSAMJ2eeCluster.SAP_ITSAMJ2eeApplication,version=1.0");

        // For example, system "ABC", host "Node1" and application "irj" give
        // "...SAP_ITSAMJ2eeCluster.Name=ABC.SystemHome.node1,...,name=sap.com/irj,...".
        return new ObjectName(name.toString());
    }
  


/**
 * Prints debug info to the debug trace
 * 
 * @param text
 * @param e
 */
private void reportDebugInfoToTrace(String text, Exception e){
  if (ServiceFrame.location.beDebug()){
      ServiceFrame.location.traceThrowableT(100, text, e);
  }
}


private void reportErrorToLog(String text)
{
  SAPLogger.LOC_EXTENSION.errorT(text);
}


/**
 * Retrieves the system name
 * 
 * @return the System name
 */
  private String getSystemName(){
    String user_id = System.getProperty("user.name");
    // Takes the last three characters, so "abcdef" gives "def"; a shorter user name throws
    // StringIndexOutOfBoundsException.
    return user_id.substring(user_id.length()-SYSTEM_NAME_LENTGH, user_id.length());
  }
}
