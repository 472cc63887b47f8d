/*
 * Creates the objects of the portal test API: response proxies built around a test result, with or
 * without a component response, and new launchers, results and suites. Each response method casts
 * the proxy it gets to the requested response interface.
 */
package com.sap.portal.prt.test;

import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.test.IPortalComponentTestResponse;
import com.torberel.portal.prt.test.ITestFactory;
import com.torberel.portal.prt.test.ITestLauncher;
import com.torberel.portal.prt.test.ITestResponse;
import com.torberel.portal.prt.test.ITestResult;
import com.torberel.portal.prt.test.ITestSuite;

public class TestFactory implements ITestFactory {

	public IPortalComponentTestResponse newPortalComponentTestResponse(
			ITestResult testResult, IPortalComponentResponse response) {
		return (IPortalComponentTestResponse) TestResponseProxy.newProxyInstance(testResult, response);
	}
	
	public ITestResponse newTestResponse(ITestResult testResult){
		return (ITestResponse) TestResponseProxy.newProxyInstance(testResult);
	}
	
	
	public ITestLauncher newTestLauncher(){
		return new TestLauncher();
	}
	
	public ITestResult newTestResult(){
		return new TestResult(); 
	}
	
	public ITestSuite newTestSuite(String name)
	{
		return new TestSuite(name);
	}

    public String getKey() {
        // Fixed key string returned as this factory's key.
        return "ITestFactory";
    }
}
