package com.sap.portal.support.test;

import javax.management.DynamicMBean;

/**
 * A DynamicMBean: JMX clients reach getId, doTest and the other operations through invoke, not
 * through this interface directly.
 */
public interface ISupportModuleTest extends DynamicMBean {

	/**
	 * Used as the type part of every test ObjectName. Registration and lookup both go through
	 * getTestObjectName, so changing this value changes both together.
	 */
	public static final String SUPPORT_MODULE_TEST_KEY = "SuppotModuleTest";

	/**
	 * 
	 * @return the test id
	 */
	public String getId();

	/**
	 * 
	 * @return test description
	 */
	public String getDescription();

	/**
	 * sets the test id
	 * 
	 * @param id
	 *            test id
	 */
	public void setId(String id);

	/**
	 * sets the test description
	 * 
	 * @param description
	 *            test description
	 */
	public void setDescription(String description);

	/**
	 * Runs the tests.
	 * 
	 * @param params
	 *            Expected parameters of the tests. Array and per index expected
	 *            parameters.
	 * @return the test result.
	 * @see ITestResult
	 */
	public ITestResult doTest(ITestParameter[] params);

	/**
	 * Runs the tests using JMX client.
	 * 
	 * @param params
	 *            Expected parameters of the tests. Array and per index expected
	 *            parameters.
	 * @return the test result.
	 * @see ITestResult
	 */
	public ITestResult doTest(String[] params);

	/**
	 * run fix mechanism if available.
	 * 
	 * @return test result as fix result.
	 * @see ITestFixResult
	 * @throws UnsupportedOperationException
	 *             in case test does not know to run fix.
	 */
	public ITestResult doFix() throws UnsupportedOperationException;

	/**
	 * Registers MBean instance asynchronically.
	 * 
	 * @see MBeanRegistrationActivity
	 */
	public void register();

	/**
	 * Unregisters MBean instance.
	 */
	public void unregister();
}
