package com.torberel.portal.prt.test;

import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.service.IService;

/**
 * Runs the tests of testable components and services and records them in a test result.
 */
public interface ITestLauncher {
	void testService(IService service, ITestResult testResult) throws NonTestableException;

	void testComponent(ITestResult testResult, IPortalComponentRequest request, IPortalComponentResponse response) throws NonTestableException;
}
