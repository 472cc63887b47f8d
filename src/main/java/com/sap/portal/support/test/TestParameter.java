package com.sap.portal.support.test;

/**
 * A typed parameter value handed to a test's doTest.
 */
public class TestParameter implements ITestParameter {

	private String type;
	private Object value;

	public String getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	public void setType(String newType) {
		type = newType;
	}

	public void setValue(Object newValue) {
		value = newValue;
	}
}
