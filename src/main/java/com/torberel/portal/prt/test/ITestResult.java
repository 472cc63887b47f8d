package com.torberel.portal.prt.test;

import org.w3c.dom.Document;

/**
 * The outcome of the tests of one component or service.
 */
public interface ITestResult {
	Document getDocument();

	int getTestCount();
}
