/*
 * Declares the extra calls a test response proxy accepts besides its response interfaces, through
 * which the launcher records suite boundaries, per-run state, each test method's outcome and
 * thrown errors; the two tags mark whether a service or a component is under test.
 */
package com.sap.portal.prt.test;

public interface ITestHiddenProxy {
    
	static final String COMPONENT_TAG = "COMPONENT";
	static final String SERVICE_TAG = "SERVICE";
	
    public void setTestMethodSuccess(boolean flag);

    public void setTestMethodSuccessAttribute();

    public void setTestName(String name);

    public void setTestMethodName(String name);

    public void initTest();

    public void endTest();

    public void setCurrentTestNumber(int no);

    public void setMethodThrowable(Throwable throwable);

    public void startTestSuite(String tagName);

    public void endTestSuite();

    public void setTestElementTag(String element);

    public void setTestId(String id);
    
}
