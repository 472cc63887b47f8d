package com.torberel.portal.prt.test;

import java.util.Iterator;

/**
 * The testable nodes and services of a test run.
 */
public interface ITestSuite {
	Iterator getIterator();

	String getName();
}
