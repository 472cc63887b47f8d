/*
 * Declares a test parameter as a settable type string paired with an untyped value.
 */
package com.sap.portal.support.test;

public interface ITestParameter {

	public String getType();
	
	public Object getValue();
	
	public void setType(String newType);
	
	public void setValue(Object newValue);

}
