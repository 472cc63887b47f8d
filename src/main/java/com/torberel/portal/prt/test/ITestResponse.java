package com.torberel.portal.prt.test;

/**
 * What a test method reports its checks, log lines and timings to.
 */
public interface ITestResponse {
	/**
	 * Records a check; a false value marks the test as failed.
	 */
	void verify(boolean value, String message, String id);

	void verify(boolean value, String message, Throwable throwable, String id);

	/**
	 * Records a check as the outcome of the named test method.
	 */
	void verifyMethod(String methodName, boolean value, String message, String id);

	void verifyMethod(String methodName, boolean value, String message, String id, Throwable throwable);

	/**
	 * Stops the test method with a failure if the value is false.
	 */
	void assertTrue(boolean value, String message, String id);

	void assertTrue(boolean value, String message, Throwable throwable, String id);

	void log(String message, String id);

	void timing(long millis, String message, String id);
}
