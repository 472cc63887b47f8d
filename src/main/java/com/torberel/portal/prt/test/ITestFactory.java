package com.torberel.portal.prt.test;

import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.runtime.IAbstractFactory;

/**
 * Creates the objects of a test run; registered with the factory manager under the key
 * "ITestFactory".
 */
public interface ITestFactory extends IAbstractFactory {
	IPortalComponentTestResponse newPortalComponentTestResponse(ITestResult testResult, IPortalComponentResponse response);

	ITestResponse newTestResponse(ITestResult testResult);

	ITestLauncher newTestLauncher();

	ITestResult newTestResult();

	ITestSuite newTestSuite(String name);
}
