package com.torberel.portal.prt.test;

/**
 * A component or service with test methods; the test launcher runs them when the request asks for
 * the test of this name. Components declare <code>test...(IPortalComponentRequest,
 * IPortalComponentTestResponse)</code>, services <code>test...(ITestResponse)</code>.
 */
public interface ITestable {
	/**
	 * Returns the name of the test; null or empty means there is nothing to run.
	 */
	String getTestName();
}
