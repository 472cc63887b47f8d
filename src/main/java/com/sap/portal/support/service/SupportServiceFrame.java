package com.sap.portal.support.service;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.ServiceRuntimeException;
import com.sap.jmx.ObjectNameFactory;
import com.sap.portal.support.annotation.ctc;
import com.sap.portal.support.frwk.IResultRenderringMode.RenderModes;
import com.sap.portal.support.frwk.SupportLogger;
import com.sap.portal.support.module.ISupportModule;
import com.sap.portal.support.module.SupportModuleImpl;
import com.sap.portal.support.test.ISupportModuleTest;
import com.sap.portal.support.test.ITestParameter;
import com.sap.portal.support.test.ITestResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.management.AttributeValueExp;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.Query;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.StringValueExp;

/**
 * MBean server implementation.<br/>
 * In charge of initializing the service and registering to the MBean server.
 * Life cycle management of support modules and tests (registration and
 * unregistration to JMX). Invocation of support modules and tests.
 * 
 */
public class SupportServiceFrame implements ApplicationServiceFrame {

	private static final String DETAILS_RENDER_MODE_STR = "details";
	private static final String XML_RENDER_MODE_STR = "xml";
	private static final String HTML_RENDER_MODE_STR = "html";

	/**
	 * Built eagerly. The context and server fields are static, so start() on whichever instance
	 * the container creates also fills them for getInstance().
	 */
	private static SupportServiceFrame instance = new SupportServiceFrame();

	private static ApplicationServiceContext appServiceContext = null;
	/**
	 * Null until start() runs. Every invoke, query and unregister call dereferences it.
	 */
	private static MBeanServer mbs;

	/**
	 * returns singleton
	 * 
	 * @return {@link SupportServiceFrame}
	 */
	public static SupportServiceFrame getInstance() {
		return instance;
	}

	public void start(ApplicationServiceContext context)
			throws ServiceException {
		// The context must be stored first, because the server is looked up through it.
		appServiceContext = context;
		mbs = (MBeanServer) appServiceContext.getContainerContext()
				.getObjectRegistry().getServiceInterface("jmx");
	}

	public void stop() throws ServiceRuntimeException {
	}

	/**
	 * Registers MBean instance asynchronically.
	 * 
	 * @see MBeanRegistrationActivity
	 * 
	 * @param instance
	 *            MBean instance.
	 * @param mbeanName
	 *            The object name to register the MBean.
	 */
	public synchronized void registerMBean(Object instance,
			ObjectName mbeanName) {

		// Returns before registration happens. An invoke or query made right after may still get
		// InstanceNotFoundException, and a failed registration is only traced. Needs start()
		// first, or appServiceContext is null. The lock covers only scheduling, not the
		// registration itself.
		MBeanRegistrationActivity activity = new MBeanRegistrationActivity(
				instance, mbeanName);
		appServiceContext.getCoreContext().getThreadSystem()
				.startCleanThread(activity, true, true);
	}

	/**
	 * Unregisters MBean instance.
	 * 
	 * @param mbeanName
	 *            The object name to unregister the MBean.
	 */
	public void unregisterMBean(ObjectName mbeanName) {
		// Synchronous, unlike registerMBean. If it runs before a pending registration completes,
		// it only traces InstanceNotFoundException, and the MBean is registered afterwards anyway.
		try {
			mbs.unregisterMBean(mbeanName);
			SupportLogger.getInstance().trace(100,
					"MBean " + mbeanName.getCanonicalName()
							+ " was unregistered successfully");
		} catch (InstanceNotFoundException e) {
			SupportLogger.getInstance().traceT(100,
					"Error while unregistering MBean - MBean is not registered",
					e);
		} catch (MBeanRegistrationException e) {
			SupportLogger.getInstance().traceT(100,
					"Error while unregistering MBean", e);
		}

	}

	/**
	 * 
	 * @return the MBean server used in the SAP Server Engens
	 */
	public MBeanServer getMbeanServer() {
		return mbs;
	}

	/**
	 * Creates a support module instance. The support module id will be used by
	 * JMX client in order to invoke this support module on the server.
	 * 
	 * @param id
	 *            Support module id.
	 * @return A support module instance with the requiered id.
	 * @throws IllegalArgumentException
	 *             if id is null.
	 */
	public ISupportModule createSupportModule(String id) {
		// Only null is rejected here. An id that cannot form an ObjectName fails later, in
		// getSuppotModuleObjectName.
		if (id == null) {
			throw new IllegalArgumentException(
					"Support module id cannot be null");
		}
		ISupportModule sm = new SupportModuleImpl();
		sm.setId(id);
		return sm;
	}

	/**
	 * Invokes a support module on the server. This method is supported for JMX
	 * clients. The operation must exist on the support module MBean object
	 * interface.
	 * 
	 * @param supportModuleId
	 *            Support module identification.
	 * @param mode
	 *            Rendering mode.
	 * @param params
	 *            The parameter values for each test if exist.
	 * @return String representing the test results according to the rendering
	 *         modes
	 * @throws InstanceNotFoundException
	 *             if a suppot module instance with the requiered id is not
	 *             registered on the MBeanServer
	 * @throws MBeanException
	 *             if an exception occured while invoking the support module
	 *             test operations on its MBean server
	 */
	public String invokeSupportModule(String supportModuleId,
			RenderModes mode, ITestParameter[] params)
			throws InstanceNotFoundException, MBeanException {
		try {
			// The mode is stored on the module MBean by one call and used by doTests in a second
			// call. Another caller can change it between the two calls.
			mbs.invoke(getSuppotModuleObjectName(supportModuleId),
					"setResultRenderringMode", new Object[] { mode },
					new String[] { RenderModes.class.getName() });
			String result = (String) mbs.invoke(
					getSuppotModuleObjectName(supportModuleId), "doTests",
					new Object[] { params },
					new String[] { ITestParameter[].class.getName() });
			return result;
		} catch (ReflectionException e) {
			SupportLogger.getInstance().traceT(100,
					"Error while invoking support module " + supportModuleId,
					e);
			// Only ReflectionException is absorbed, and it yields an empty string.
			// InstanceNotFoundException and MBeanException reach the caller.
			return "";
		}
	}

	/**
	 * Invokes a support module on the server. This method is supported for JMX
	 * clients. The operation must exist on the support module MBean object
	 * interface.
	 * 
	 * @param supportModuleId
	 *            Support module identification.
	 * @param mode
	 *            Rendering mode.
	 * @param params
	 *            The parameter values for each test if exist.
	 * @return String representing the test results according to the rendering
	 *         mode
	 * @throws InstanceNotFoundException
	 *             if a suppot module instance with the requiered id is not
	 *             registered on the MBeanServer
	 * @throws MBeanException
	 *             if an exception occured while invoking the support module
	 *             test operations on its MBean server
	 */
	@ctc
	public String invokeSupportModule(String supportModuleId, String mode,
			String[] params) throws InstanceNotFoundException, MBeanException {

		RenderModes rMode;
		// The match is exact and case-sensitive. "xml" maps to xml and "html" to Html; anything
		// else, including null, "XML" and "details", maps to details.
		if (XML_RENDER_MODE_STR.equals(mode)) {
			rMode = RenderModes.xml;
		} else if (HTML_RENDER_MODE_STR.equals(mode)) {
			rMode = RenderModes.Html;
		} else {
			rMode = RenderModes.details;
		}

		try {
			mbs.invoke(getSuppotModuleObjectName(supportModuleId),
					"setResultRenderringMode", new Object[] { rMode },
					new String[] { RenderModes.class.getName() });
			String result = (String) mbs.invoke(
					getSuppotModuleObjectName(supportModuleId), "doTests",
					new Object[] { params },
					new String[] { String[].class.getName() });
			return result;
		} catch (ReflectionException e) {
			SupportLogger.getInstance().traceT(100,
					"Error while invoking support module " + supportModuleId,
					e);
			return "";
		}
	}

	/**
	 * Invokes a support module on the server. This method is supported for JMX
	 * clients. The operation must exist on the support module MBean object
	 * interface.
	 * 
	 * @param supportModuleId
	 *            Support module identification.
	 * @param params
	 *            The parameter values for each test if exist.
	 * @return String representing the test results in details rendering mode
	 * @throws InstanceNotFoundException
	 *             if a suppot module instance with the requiered id is not
	 *             registered on the MBeanServer
	 * @throws MBeanException
	 *             if an exception occured while invoking the support module
	 *             test operations on its MBean server
	 */
	@ctc
	public String invokeSupportModule(String supportModuleId, String[] params)
			throws InstanceNotFoundException, MBeanException {
		try {
			// This overload always renders in details mode.
			mbs.invoke(getSuppotModuleObjectName(supportModuleId),
					"setResultRenderringMode",
					new Object[] { RenderModes.details },
					new String[] { RenderModes.class.getName() });
			String result = (String) mbs.invoke(
					getSuppotModuleObjectName(supportModuleId), "doTests",
					new Object[] { params },
					new String[] { String[].class.getName() });
			return result;
		} catch (ReflectionException e) {
			SupportLogger.getInstance().traceT(100,
					"Error while invoking support module " + supportModuleId,
					e);
			return "";
		}
	}

	/**
	 * Invokes a support module on the server. This method is used by the core
	 * JMX framework.
	 * 
	 * @param supportModuleId
	 *            Support module identification.
	 * @param params
	 *            The parameter values for each test if exist.
	 * @return a map of the result per test. Key is test identification, value
	 *         is test result.
	 * @throws InstanceNotFoundException
	 *             if a suppot module instance with the requiered id is not
	 *             registered on the MBeanServer
	 * @throws MBeanException
	 *             if an exception occured while invoking the support module
	 *             test operations on its MBean server
	 */
	public Map<String, ITestResult> invokeSupportModule(String supportModuleId,
			ITestParameter[] params) throws InstanceNotFoundException,
			MBeanException {
		try {
			// The render mode is not set here. Results are fetched with a separate getResults call
			// after doTests.
			mbs.invoke(getSuppotModuleObjectName(supportModuleId), "doTests",
					new Object[] { params },
					new String[] { ITestParameter[].class.getName() });
			Map<String, ITestResult> result = (Map<String, ITestResult>) mbs
					.invoke(getSuppotModuleObjectName(supportModuleId),
							"getResults", new Object[] {}, new String[] {});
			return result;
		} catch (ReflectionException e) {
			SupportLogger.getInstance().traceT(100,
					"Error while invoking support module " + supportModuleId,
					e);
			// A new empty map is returned on ReflectionException, so callers cannot tell it apart
			// from a module with no results.
			return new HashMap<String, ITestResult>();
		}
	}

	/**
	 * Invokes the doTest operation of a simple test of a support module. This
	 * method is supported for JMX clients. The operation must exist on the test
	 * MBean object interface.
	 * 
	 * @param testId
	 *            Simple test identification (test name) .
	 * @param mode
	 *            Rendering mode.
	 * @param params
	 *            The parameter values of this test if exist.
	 * @return String representing the test result according to the rendering
	 *         mode
	 * @throws InstanceNotFoundException
	 *             if a test instance with the requiered id is not registered on
	 *             the MBeanServer
	 * @throws MBeanException
	 *             if an exception occured while invoking the test operations on
	 *             its MBean server
	 */
	// this method is for JMX client
	public String invokeTest(String testId, RenderModes mode,
			ITestParameter[] params) throws InstanceNotFoundException,
			MBeanException {
		ITestResult res = invokeTest(testId, params);
		if (res == null) {
			return null;
		}
		return res.getRenderedResult(mode);
	}

	/**
	 * Invokes the doTest operation of a simple test of a support module. This
	 * method is used by the core JMX framework.
	 * 
	 * @param testId
	 *            Simple test identification (test name) .
	 * @param params
	 *            The parameter values of this test if exist.
	 * @return The test result.
	 * @throws InstanceNotFoundException
	 *             if a test instance with the requiered id is not registered on
	 *             the MBeanServer
	 * @throws MBeanException
	 *             if an exception occured while invoking the test operations on
	 *             its MBean server
	 */
	public ITestResult invokeTest(String testId, ITestParameter[] params)
			throws InstanceNotFoundException, MBeanException {
		try {
			// The ITestParameter[] signature selects the matching doTest branch in
			// AbstractSupportModuleTest.invoke. Returns null on ReflectionException.
			ITestResult res = (ITestResult) mbs.invoke(getTestObjectName(testId),
					"doTest", new Object[] { params },
					new String[] { ITestParameter[].class.getName() });
			return res;
		} catch (ReflectionException e) {
			SupportLogger.getInstance().traceT(100,
					"Error while invoking doTest of " + testId, e);
			return null;
		}
	}

	/**
	 * Invokes the doTest operation of a simple test of a support module. This
	 * method is supported for JMX clients. The operation must exist on the test
	 * MBean object interface.
	 * 
	 * @param testId
	 *            Simple test identification (test name) .
	 * @param params
	 *            The parameter values of this test if exist.
	 * @return String representing the test result in details rendering mode.
	 * @throws InstanceNotFoundException
	 *             if a test instance with the requiered id is not registered on
	 *             the MBeanServer
	 * @throws MBeanException
	 *             if an exception occured while invoking the test operations on
	 *             its MBean server
	 */
	@ctc
	public String invokeTest(String testId, String[] params)
			throws InstanceNotFoundException, MBeanException {
		try {
			// The String[] signature selects the String[] doTest branch of the test MBean. The
			// result is always rendered in details mode.
			ITestResult res = (ITestResult) mbs.invoke(getTestObjectName(testId),
					"doTest", new Object[] { params },
					new String[] { String[].class.getName() });
			if (res == null) {
				return null;
			}
			return res.getRenderedResult(RenderModes.details);
		} catch (ReflectionException e) {
			SupportLogger.getInstance().traceT(100,
					"Error while invoking doTest of " + testId, e);
			return null;
		}
	}

	/**
	 * returns all the test fro a certain suppot module
	 * 
	 * @param supportModuleId
	 *            Support module identification.
	 * @return array of test ids
	 * @throws InstanceNotFoundException
	 *             if a suppot module instance with the requiered id is not
	 *             registered on the MBeanServer
	 * @throws MBeanException
	 *             if an exception occured while invoking the support module
	 *             test operations on its MBean server
	 */
	public String[] getSupportModuleTestIDs(String supportModuleId)
			throws InstanceNotFoundException, MBeanException {
		try {
			// Returns null, not an empty array, on ReflectionException.
			String[] result = (String[]) mbs.invoke(
					getSuppotModuleObjectName(supportModuleId), "getTestIds",
					new Object[] {}, new String[] {});
			return result;
		} catch (ReflectionException e) {
			SupportLogger.getInstance().traceT(100,
					"Error while getting tests of " + supportModuleId, e);
			return null;
		}
	}

	/**
	 * returns all the support module ids that have tags matching all of the
	 * required tags
	 * 
	 * @param tags
	 *            String array of tags.
	 * @return array of support module ids
	 */
	// this method is for JMX client
	public String[] querySupportModules(String[] tags) {

		// Each tag becomes "#tag#" and must appear as a substring of the "tags" attribute, and all
		// tags are ANDed together. For example, {"a","b"} matches only modules whose tags contain
		// both "#a#" and "#b#". An empty array leaves the query null, so every module in scope
		// matches; a null array throws NullPointerException.
		QueryExp query = null;
		for (int i = 0; i < tags.length; i++) {
			AttributeValueExp attExp = Query.attr("tags");
			StringValueExp strExp = Query.value("#" + tags[i] + "#");
			QueryExp newQuery = Query.anySubString(attExp, strExp);

			if (query == null) {
				query = newQuery;
			} else {
				query = Query.and(query, newQuery);
			}
		}

		ObjectName scope;
		try {
			// "SuppotModule" is spelled as in getSuppotModuleObjectName, and the two must stay in
			// agreement or nothing is found.
			scope = new ObjectName("*:*,j2eeType=SuppotModule");
		} catch (MalformedObjectNameException e) {
			// A null scope makes queryNames search every registered MBean.
			scope = null;
		}

		Set<ObjectName> sms = mbs.queryNames(scope, query);
		// The ids come out in the Set's iteration order, which is not defined.
		String[] ids = new String[sms.size()];

		int i = 0;
		for (ObjectName objectName : sms) {
			// Null for any matched name that has no "name" key.
			ids[i++] = objectName.getKeyProperty("name");
		}

		return ids;
	}

	/**
	 * Creates {@link ObjectName} for a support module base on the module id
	 * 
	 * @param id
	 *            Support module identification.
	 * @return The support module object name
	 * 
	 */
	public ObjectName getSuppotModuleObjectName(String id) {
		try {
			// The same id on the same node always yields the same name, so registering it twice
			// gives InstanceAlreadyExistsException. The checked exception becomes an unchecked
			// IllegalArgumentException, which the invoke methods do not catch.
			ObjectName objName = ObjectNameFactory.getNameForServerChildPerNode(
					"SuppotModule", id, null, null);
			return objName;
		} catch (MalformedObjectNameException e) {
			throw new IllegalArgumentException(
					"Object name creation failed - check the id format, cause: "
							+ e.getMessage());
		}
	}

	/**
	 * Creates {@link ObjectName} for a test base on the test id
	 * 
	 * @param id
	 *            Test identification.
	 * @return The test object name
	 * 
	 */
	public ObjectName getTestObjectName(String id) {
		try {
			// Uses the same key constant that tests register under, so lookup and registration
			// agree.
			ObjectName objName = ObjectNameFactory.getNameForServerChildPerNode(
					ISupportModuleTest.SUPPORT_MODULE_TEST_KEY, id, null, null);
			return objName;
		} catch (MalformedObjectNameException e) {
			throw new IllegalArgumentException(
					"Object name creation failed - check the id format, cause: "
							+ e.getMessage());
		}
	}

	/**
	 * 
	 * @return the service context
	 */
	public ApplicationServiceContext getServiceContext() {
		return appServiceContext;
	}
}
