package com.sap.portal.prt.test;

import com.torberel.portal.prt.pom.IComponentNode;
import com.torberel.portal.prt.service.IService;
import com.torberel.portal.prt.test.ITestSuite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A <code>TestSuite</code> contains a list of IComponentNode and services.
 * 
 */
public class TestSuite implements ITestSuite {
	
	/** A List which contains testable nodes and services. */
	private List testList = new ArrayList();
	/** A name, is used to name the testsuite to execute.*/
	private String mm_testSuiteName;
	
	/**
	 * Create a new TestSuite.
	 * @see ITestSuite
	 */
	public TestSuite(String testSuiteName) {
		mm_testSuiteName = testSuiteName;
	}

	/**
	 * Adds a IComponentNode for testing. 
	 * @param node The <code>IComponentNode</code> to be added.
	 */
	public void addComponentNode(IComponentNode node) {
		testList.add(node);
	}

	/**
	 * Adds a service for testing. 
	 * @param service The <code>IService</code> to be added.
	 */
	public void addService(IService service) {
		testList.add(service);
	}
	
	/* (non-Javadoc)
	 * @see com.torberel.portal.prt.test.ITestSuite#getIterator()
	 */
	public Iterator getIterator() {
		// Iterates the live list, so adding entries while iterating fails fast.
		return testList.iterator();
	}	

	/**
	 * Set this TestSuite to a name.
	 * @param name Sets the generic name as a String.<br>
	 * This name is used as a reference to execute a testsuite.
	 */
	public void setName(String name) {
		// Replaces the name given to the constructor.
		mm_testSuiteName = name;
	}

	/**
	 * Returns the name of this TestSuite.
	 */
	public String getName() {
		return mm_testSuiteName;
	}
}
