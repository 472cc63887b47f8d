/*
 * Runs the data collection support modules and stores their combined XML output. On init it looks
 * up the MBean server through JNDI, keeps the service context and registers three support modules
 * and three tests, each module tagged "datacollector". collect() queries the MBean server for
 * modules whose tags match, sorts them by priority, switches each to XML rendering, runs its tests
 * and wraps each result in a SupportModule element under one DataCollector root. The XML is
 * written to a file under the private resource home and also returned. init must run before
 * collect, because the MBean server and service context are only set there.
 */
package com.sap.portal.support.datacollector;

import com.sap.portal.support.frwk.IResultRenderringMode;
import com.sap.portal.support.frwk.SupportLogger;
import com.sap.portal.support.module.ISupportModule;
import com.sap.portal.support.service.SupportServiceFrame;
import com.sap.portal.support.systemcheck.ApplicationsTest;
import com.sap.portal.support.systemcheck.ServicesTest;
import com.sap.portal.support.systemcheck.SoftwareComponentsTest;
import com.torberel.portal.prt.service.IServiceConfiguration;
import com.torberel.portal.prt.service.IServiceContext;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import javax.management.AttributeValueExp;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.Query;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.StringValueExp;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class DataCollector implements IDataCollector {

	private static final String DATACOLLECTOR_TAG = "datacollector";

	private static final String DATACOLLECTOR_RESULT_LOCATION = "/private/lib/dataCollectorResults.xml";

	/**
	 * Set in init from the JNDI name "jmx"; if the lookup fails it stays null. It is shared by
	 * collect, querySupportModules and the inner comparator.
	 */
	private MBeanServer mm_mbs;

	private IServiceContext mm_serviceContext;

	/**
	 * An inner-class instance, so it reads priorities through this object's mm_mbs.
	 */
	private SupportModuleComparator comparator;

	public DataCollector() {
		super();
		comparator = new SupportModuleComparator();
	}

	public SupportModuleComparator getComparator() {
		return comparator;
	}

	/**
	 * A failed MBean server lookup is only logged, so the context is still stored and the modules
	 * are still registered.
	 */
	public void init(IServiceContext serviceContext) {

		try {
			InitialContext ictx = new InitialContext();
			mm_mbs = (MBeanServer) ictx.lookup("jmx");
		} catch (NamingException e) {
			SupportLogger.getInstance().traceT(100, e.getMessage(), e);
		}

		this.mm_serviceContext = serviceContext;

		// Registers the modules and tests that collect() later finds by their "datacollector" tag.
		registerSupportModules();
	}

	public void afterInit() {
		//NOP,
	}

	public void configure(IServiceConfiguration configuration) {
		//NOP,
	}

	public void destroy() {
		//NOP,
	}

	public void release() {
		//NOP,
	}

	public IServiceContext getContext() {
		return this.mm_serviceContext;
	}

	public String getKey() {
		return "com.sap.portal.supportability.tools.DataCollector";
	}

	public String collect() {
		String tags[] = { DataCollector.DATACOLLECTOR_TAG };
		return collect(tags);
	}

	public String collect(String[] tags) {

		StringBuffer testsResults = new StringBuffer(78500);

		try {
			testsResults.append("<DataCollector>");

			// Tags are handled in array order, and each gets its own priority-sorted pass. A
			// module whose tags match two of the given tags is run and written twice.
			for (String tag : tags) {
				Set<ObjectName> names = this.querySupportModules(tag);
				LinkedList<ObjectName> objectName = setToSortedList(names);

				for (Iterator<ObjectName> iterator = objectName.iterator(); iterator
						.hasNext();) {
					ObjectName name = iterator.next();
					// The render mode has to be set before doTests so the module returns XML that
					// fits inside the SupportModule element.
					mm_mbs.invoke(name, "setResultRenderringMode",
							new Object[] { IResultRenderringMode.RenderModes.xml },
							new String[] { IResultRenderringMode.RenderModes.class
									.getName() });
					// Passes one null String[] argument, so the modules run their tests with no
					// parameters.
					String result = (String) mm_mbs.invoke(name, "doTests",
							new Object[] { null }, new String[] { String[].class.getName() });

					String id = (String) mm_mbs.invoke(name, "getId",
							new Object[] {}, new String[] {});

					// The id goes into the attribute exactly as the module returns it.
					testsResults.append("<SupportModule id=\"" + id + "\">");
					testsResults.append(result == null ? "" : result);
					testsResults.append("</SupportModule>");
				}
			}
			testsResults.append("</DataCollector>");

			BufferedWriter out = null;
			try {
				// FileWriter without the append flag replaces the previous results file on every
				// collection.
				FileWriter fstream = new FileWriter(getFileFolder());
				out = new BufferedWriter(fstream);
				out.write(testsResults.toString());
			} catch (IOException e) {
				SupportLogger.getInstance().traceT(100,
						"Error occured when trying to write to file", e);
			} finally {
				// Close the output stream
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						SupportLogger.getInstance().traceT(100,
								"Error occured when trying to write to file", e);
					}
				}
			}
			// Returned even if writing the file failed, because I/O errors are only logged.
			return testsResults.toString();

		} catch (InstanceNotFoundException e) {
			// The first failed MBean call ends the whole collection: the partial XML is dropped,
			// no file is written and "" is returned.
			SupportLogger.getInstance().traceT(100,
					"Error occured when trying to invoke a method", e);
		} catch (ReflectionException e) {
			SupportLogger.getInstance().traceT(100,
					"Error occured when trying to invoke a method", e);
		} catch (MBeanException e) {
			SupportLogger.getInstance().traceT(100,
					"Error occured when trying to invoke a method", e);
		}
		return "";
	}

	/**
	 * The method cast set of {@link ObjectName} to sorted linked list of
	 * {@link ObjectName}.<br>
	 * the sort is based on a comparator we defined at this class which
	 * actually get the support modules priority.
	 * 
	 * @param set -
	 *            set of ObjectNames
	 * @return a linked list of ObjectNames sorted by support module priority.
	 */
	private LinkedList<ObjectName> setToSortedList(Set<ObjectName> set) {
		LinkedList<ObjectName> list = new LinkedList<ObjectName>();
		list.addAll(set);
		// Each comparison makes two remote getPriority calls through the comparator. Modules with
		// equal priority keep their set order, because the sort is stable.
		Collections.sort(list, comparator);
		return list;
	}

	/**
	 * Return the full path to results xml file.
	 */
	private String getFileFolder() {
		// Example: if the private resource home is "/x", the result is
		// "/x/private/lib/dataCollectorResults.xml".
		return mm_serviceContext.getPrivateResourceHome()
				+ DATACOLLECTOR_RESULT_LOCATION;
	}

	/**
	 * create data collection support modules.
	 * 
	 */
	private void registerSupportModules() {

		// Priorities are strings compared by the comparator, so "1" (ctc), "2" (deployed
		// components) and "3" (content) run in that order.
		ISupportModule dc_sm = SupportServiceFrame.getInstance().createSupportModule(
				"deployedComponentSupportModule");
		dc_sm.setDescription("Deployed Componenets Support Module");
		dc_sm.setPriority("2");
		dc_sm.addTag(DataCollector.DATACOLLECTOR_TAG);
		dc_sm.addTest("ruleCollectionTest");
		dc_sm.addTest("applicationsTest");
		dc_sm.addTest("servicesTest");

		ISupportModule content_sm = SupportServiceFrame.getInstance().createSupportModule(
				"contentSupportModule");
		content_sm.setDescription("Content Support Module");
		content_sm.setPriority("3");
		content_sm.addTag(DataCollector.DATACOLLECTOR_TAG);

		content_sm.addTest("softwareComponentsTest");
		content_sm.addTest("delayedDeploymentTest");

		ISupportModule ctc_sm = SupportServiceFrame.getInstance().createSupportModule(
				"ctcSupportModule");
		ctc_sm.setDescription("CTC Support Module");
		ctc_sm.setPriority("1");
		ctc_sm.addTag(DataCollector.DATACOLLECTOR_TAG);

		ctc_sm.addTest("bdlHCInvoker");
		ctc_sm.addTest("obnCompletenessHCInvoker");
		ctc_sm.addTest("pgaDeploymentHCInvoker");
		ctc_sm.addTest("delayedDeploymentHCInvoker");

		
		// All three registrations share one try block, so an exception from an earlier register()
		// skips the ones after it.
		try {
			dc_sm.register();
			content_sm.register();
			ctc_sm.register();
		} catch (Exception e) {
			SupportLogger.getInstance().traceT(100,
					"Error occured when trying to register a Support Module", e);
		}
		
		// These ids match the test names added to the modules above, which ties each test object
		// to its module.
		ApplicationsTest appTest = new ApplicationsTest("applicationsTest");
		appTest.setDescription("Checks the availability and status of all j2ee applications");
		ServicesTest servTest = new ServicesTest("servicesTest");
		servTest.setDescription("Checks the availability and status of all j2ee services");
		SoftwareComponentsTest componentsTest = new SoftwareComponentsTest("softwareComponentsTest");
		componentsTest.setDescription("Gets details about software components");
		
		// As above, a failure in one register() skips the tests registered after it.
		try {
			appTest.register();
			servTest.register();
			componentsTest.register();
		} catch (Exception e) {
			SupportLogger.getInstance().traceT(100,
					"Error occured when trying to register a Support Module", e);
		}

	}

	public Set<ObjectName> querySupportModules(String tag) {

		AttributeValueExp attExp = Query.attr("tags");
		StringValueExp strExp = Query.value(tag);
		QueryExp query = null;
		ObjectName scope = null;
		// anySubString matches any MBean whose "tags" attribute contains the tag anywhere in its
		// value, not only an exact match.
		query = Query.anySubString(attExp, strExp);
		try {
			// If this pattern failed to parse, scope would stay null. queryNames with a null name
			// matches every MBean, leaving only the tag query to filter.
			scope = new ObjectName("*:*,j2eeType=SuppotModule");
		} catch (MalformedObjectNameException e) {
			SupportLogger.getInstance().traceT(100,
			e.getMessage(), e);
		}
		Set<ObjectName> sms = mm_mbs.queryNames(scope, query);
		return sms;
	}

	/**
	 * This class is a comparator used to sort support module ObjectNames.<br>
	 * The rule of comparison is: compare the ObjectName priority field.<br>
	 */
	public class SupportModuleComparator implements Comparator {

		/**
		 * Priorities are compared as strings, so "10" sorts before "2". If a getPriority call
		 * fails, that side stays "" and sorts before any non-empty priority.
		 */
		public int compare(Object o1, Object o2) {

			String leftPriority = "";
			String rightPriority = "";

			try {
				leftPriority = (String) mm_mbs.invoke((ObjectName) o1,
						"getPriority", new Object[0], new String[0]);

				rightPriority = (String) mm_mbs.invoke((ObjectName) o2,
						"getPriority", new Object[0], new String[0]);
			} catch (InstanceNotFoundException e) {
				SupportLogger.getInstance().traceT(100,
						"Error occured when trying to invoke a method", e);
			} catch (MBeanException e) {
				SupportLogger.getInstance().traceT(100,
						"Error occured when trying to invoke a method", e);
			} catch (ReflectionException e) {
				SupportLogger.getInstance().traceT(100,
						"Error occured when trying to invoke a method", e);
			}
			return leftPriority.compareTo(rightPriority);
		}
	}
}
