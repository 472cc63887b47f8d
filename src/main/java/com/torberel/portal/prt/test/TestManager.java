package com.torberel.portal.prt.test;

import com.torberel.portal.prt.runtime.AbstractFactoryManager;

/**
 * Gives the test result of the current thread and a test launcher, both from the test factory
 * registered under "ITestFactory".
 */
public class TestManager {
	private static final ThreadLocal mm_testResult = new ThreadLocal();

	private static ITestFactory getFactory() {
		return (ITestFactory) AbstractFactoryManager.getInstance().get("ITestFactory");
	}

	/**
	 * Returns the test result of the current thread, created on first use.
	 */
	public static ITestResult getPerThreadTestResult() {
		ITestResult result = (ITestResult) mm_testResult.get();
		if (result == null) {
			result = getFactory().newTestResult();
			mm_testResult.set(result);
		}
		return result;
	}

	public static ITestLauncher getTestLauncher() {
		return getFactory().newTestLauncher();
	}
}
