/*
 * Checks the state of every J2EE application through JMX. It looks up the MBean server by the JNDI
 * name "jmx" and queries all MBeans keyed with cimclass SAP_ITSAMJ2eeApplication. For each one it
 * reads the startup mode from the Settings composite and the first status description. The
 * "name,status,STARTUP" entries, and the names of applications set to ALWAYS but STOPPED, are
 * sorted and passed to an ApplicationsResults. Any caught failure makes doTest return null, and
 * the JNDI context is closed in every case.
 */
package com.sap.portal.support.systemcheck;

import com.sap.portal.support.frwk.SupportLogger;
import com.sap.portal.support.test.AbstractSupportModuleTest;
import com.sap.portal.support.test.ITestParameter;
import com.sap.portal.support.test.ITestResult;
import com.sap.portal.support.test.TestParameter;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.openmbean.CompositeDataSupport;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class ApplicationsTest extends AbstractSupportModuleTest {
    
	/**
	 * Creates a common support module test with the given id.
	 * @param id     The given id.
	 */
	public ApplicationsTest(String id) {
		super(id);
	}


    public ITestResult doFix() throws UnsupportedOperationException{
    	return null;
    }
    
    
	public ITestResult doTest(ITestParameter[] params) {
		InitialContext ctx = null;
		try {
			ctx = new InitialContext();
			MBeanServer mbs = (MBeanServer) ctx.lookup("jmx");
			LinkedList<String> applicationsStatuses = new LinkedList<String>();
			LinkedList<String> alwaysButStopped = new LinkedList<String>();
			// The domain and the other keys are wildcards, so only the cimclass key restricts the
			// match.
			ObjectName appObjName = new ObjectName(
					"*:*,cimclass=SAP_ITSAMJ2eeApplication");
			Set<ObjectName> apps = mbs.queryNames(appObjName, null);
			for (Iterator<ObjectName> iterator = apps.iterator(); iterator
					.hasNext();) {
				ObjectName element = iterator.next();
				CompositeDataSupport cds = (CompositeDataSupport) mbs
						.getAttribute(element, "Settings");

				String startupMode = (String) cds.get("StartupMode");
				// Only the first element of StatusDescriptions is used.
				String status = ((String[]) mbs.getAttribute(element, "StatusDescriptions"))[0];
				String applicationName = element.getKeyProperty("SAP_ITSAMJ2eeApplication.Name");
				// Example: an application "app1" with status "STOPPED" and startup mode "always"
				// gives "app1,STOPPED,ALWAYS".
				applicationsStatuses.add( applicationName + "," + status + 
						"," + startupMode.toUpperCase(Locale.ENGLISH));
				// Both checks ignore case, so "Always"/"stopped" is flagged the same as
				// "ALWAYS"/"STOPPED".
				if (startupMode.equalsIgnoreCase("ALWAYS") && status.equalsIgnoreCase("STOPPED")){
					alwaysButStopped.add(applicationName);
				}
			}
			
			// The sort compares whole entries, so the order is by name first, then by status and
			// mode.
			Collections.sort(applicationsStatuses,String.CASE_INSENSITIVE_ORDER);
			Collections.sort(alwaysButStopped,String.CASE_INSENSITIVE_ORDER);
			ApplicationsResults appResults = new ApplicationsResults();
			appResults.setResults(applicationsStatuses, alwaysButStopped);
			return appResults;
		} catch (NamingException e) {
			SupportLogger.getInstance().traceT(100,
					e.getMessage(), e);
		} catch (MalformedObjectNameException e) {
			SupportLogger.getInstance().traceT(100,
					e.getMessage(), e);
		} catch (NullPointerException e) {
			SupportLogger.getInstance().traceT(100,
					e.getMessage(), e);
		} catch (AttributeNotFoundException e) {
			SupportLogger.getInstance().traceT(100,
					e.getMessage(), e);
		} catch (InstanceNotFoundException e) {
			SupportLogger.getInstance().traceT(100,
					e.getMessage(), e);
		} catch (MBeanException e) {
			SupportLogger.getInstance().traceT(100,
					e.getMessage(), e);
		} catch (ReflectionException e) {
			SupportLogger.getInstance().traceT(100,
					e.getMessage(), e);
		} finally {
			if (ctx != null) {
				try {
					ctx.close();
				} catch (NamingException e) {
					SupportLogger.getInstance().traceT(100,
							e.getMessage(), e);
				}
			}
		}
		// Reached only after one of the caught exceptions.
		return null;
	}

	/**
	 * The string parameters are ignored; this always delegates with an empty parameter array.
	 */
	public ITestResult doTest(String[] params) {
		return doTest(new TestParameter[0]);
	}

}
