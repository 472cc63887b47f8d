/*
 * Runs reflective tests on portal services and components that implement ITestable and records
 * test outcomes on a response proxy built around the test result. Suite runs share one proxy, mark
 * the suite's start and end on it, and tag each element as a service or a component; the public
 * single-element entry points create their own proxy. A component test switches the request to the
 * tested node and restores the previous node afterwards. processTestMethods then runs, for each
 * configured repetition, an optional initTest, each public test method whose parameters match, and
 * an optional endTest.
 */
package com.sap.portal.prt.test;

import com.torberel.portal.prt.component.ICachablePortalComponent;
import com.torberel.portal.prt.component.IPortalComponent;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.pom.IComponentNode;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.pom.NodeMode;
import com.torberel.portal.prt.service.IService;
import com.torberel.portal.prt.service.logger.SAPLogger;
import com.torberel.portal.prt.test.AssertionException;
import com.torberel.portal.prt.test.IPortalComponentTestResponse;
import com.torberel.portal.prt.test.ITestLauncher;
import com.torberel.portal.prt.test.ITestResponse;
import com.torberel.portal.prt.test.ITestResult;
import com.torberel.portal.prt.test.ITestSuite;
import com.torberel.portal.prt.test.ITestable;
import com.torberel.portal.prt.test.NonTestableException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

public class TestLauncher implements com.torberel.portal.prt.test.ITestLauncher
{

    /**
     * Elements that are neither services nor component nodes are skipped; a NonTestableException
     * from any element leaves the loop at once, before endTestSuite.
     */
    public void testSuite(ITestSuite suite, ITestResult testResult, IPortalComponentRequest request, IPortalComponentResponse response)
            throws NonTestableException
    {
        // One proxy records the whole suite; each element gets a tag before it is tested.
        Object proxy = TestResponseProxy.newProxyInstance(testResult, response);

        ITestHiddenProxy testHiddenProxy = (ITestHiddenProxy) proxy;

        testHiddenProxy.startTestSuite(suite.getName());

        Iterator itTestable = suite.getIterator();
        Object testable = null;
        while (itTestable.hasNext()) 
        {
            testable = itTestable.next();
            if (testable instanceof IService)
            {
                testHiddenProxy.setTestElementTag(ITestHiddenProxy.SERVICE_TAG);
                testService((IService) testable, testResult, proxy);  
            }
            else if (testable instanceof IComponentNode)
            {
                 testHiddenProxy.setTestElementTag(ITestHiddenProxy.COMPONENT_TAG);
                 testComponent((IComponentNode)testable, testResult, request, response, proxy);
            }
                
        }
        testHiddenProxy.endTestSuite();
    }

    /**
     * Same precedent method, with ignore Exception
     * catching.
     */
    public void testSuiteIgnoreNonTestable(ITestSuite suite, ITestResult testResult, IPortalComponentRequest request, IPortalComponentResponse response)
    {
        // Same loop as testSuite, but elements that are not ITestable or lack a component context
        // are passed over, so the suite still reaches endTestSuite.
        Object proxy = TestResponseProxy.newProxyInstance(testResult, response);

        ITestHiddenProxy testHiddenProxy = (ITestHiddenProxy) proxy;

        testHiddenProxy.startTestSuite(suite.getName());
        Iterator itTestable = suite.getIterator();
        Object testable = null;
        while (itTestable.hasNext()) 
        {
            testable = itTestable.next();
            if (testable instanceof IService)
            {
                testHiddenProxy.setTestElementTag(ITestHiddenProxy.SERVICE_TAG);
                try 
                {
                    testService((IService) testable, testResult, proxy);
                } catch (NonTestableException e) 
                {
                    // we just want to test testable
                }
            }
            else if (testable instanceof IComponentNode)
            {
                 testHiddenProxy.setTestElementTag(ITestHiddenProxy.COMPONENT_TAG);
                 try 
                 {
                    testComponent((IComponentNode)testable, testResult, request, response, proxy);
                 }
                 catch (NonTestableException e) 
		         {
		         	// we just want to test testable
		         }
            }
        }
        testHiddenProxy.endTestSuite();
    }

    public void testService(IService service, ITestResult testResult) throws NonTestableException
    {
        // With no component response, the proxy wraps only the test result.
        Object proxy = TestResponseProxy.newProxyInstance(testResult);
        testService(service, testResult, proxy);
    }

    public void testComponent(ITestResult testResult, IPortalComponentRequest request, IPortalComponentResponse response) throws NonTestableException
    {
        Object proxy = TestResponseProxy.newProxyInstance(testResult, response);

        // Tests the node the request currently points to, which must be an IComponentNode for the
        // cast.
        testComponent((IComponentNode)request.getNode(), testResult, request, response, proxy);
        
    }

    public void testComponent(IComponentNode node, ITestResult testResult, IPortalComponentRequest request, IPortalComponentResponse response)
            throws NonTestableException
    {
        Object proxy = TestResponseProxy.newProxyInstance(testResult, response);

        testComponent(node, testResult, request, response, proxy);
    }

    /**
     * Variant that reuses a proxy supplied by the caller instead of making a new one.
     */
    private void testComponent(ITestResult testResult, IPortalComponentRequest request, IPortalComponentResponse response, Object proxy)
            throws NonTestableException
    {
        testComponent((IComponentNode)request.getNode(), testResult, request, response, proxy);
    }

    private void testComponent(IComponentNode node, ITestResult testResult, IPortalComponentRequest request, IPortalComponentResponse response, Object proxy)
            throws NonTestableException
    {
   		// Stays null when the request already points at node, so the finally block restores the
   		// node only if it was switched.
   		INode oldRequestNode = null;

        try{

        	if (request.getNode() != node){
        		oldRequestNode = request.getNode();
        		request.setNode(node);
        	}

        	// A node without a default-mode component context cannot be tested.
        	if (request.getComponentContext(NodeMode.DEFAULT_MODE) == null){
        		throw new NonTestableException(node, "Component context is null");
        	}

            IPortalComponent component = request.getComponentContext(NodeMode.DEFAULT_MODE).getComponent();
            // component must be an instance of ITestable
            if ((component instanceof ITestable) == false)
            {
                throw new NonTestableException(component);
            }
            
            IPortalComponentTestResponse testResponse = (IPortalComponentTestResponse) proxy;

            ITestHiddenProxy testHiddenProxy = (ITestHiddenProxy) proxy;

            testHiddenProxy.setTestElementTag(ITestHiddenProxy.COMPONENT_TAG);
            
            // Component test methods get the request and the proxy as their test response,
            // matching the two-parameter signature checked in processTestMethods.
            Object [] testParams = {request, testResponse};
            
            String testId = getId(node);
            
 			// Any exception from the test run is traced; then the same tests are run on the error
 			// component, with error details stored on the node, and a second failure is only
 			// traced.
 			try{
	            processTestMethods(testResult, component, testHiddenProxy, testParams, testId);
			} catch (Exception e) {
				
				SAPLogger.LOC_REQUEST.traceThrowableT(500, "Processing Test Methods failed", e);
				
				// run the tests against the error component instead
				try {
				    String name = request.getComponentContext(NodeMode.DEFAULT_MODE).getContextName();
				    // This is the tested node, since the request was switched to it above.
				    INode componentNode = request.getNode();

				    componentNode.putValue("ERROR_MESSAGE", "Failed to include component " + name+ ".");
				    componentNode.putValue("com.sap.portal.prt.system.ERROR_EXCEPTION", e);
				    componentNode.putValue("com.sap.portal.prt.system.ERROR_CTXT_NAME", name);
				    componentNode.putValue("com.sap.portal.prt.system.ERROR_COMP_NAME", name);

					IPortalComponent errorComponent = request.getComponentContext("PRTSystem.ErrorComponent").getComponent();

					processTestMethods(testResult, errorComponent, testHiddenProxy, testParams, testId);
				} catch (Exception e2) {
				    SAPLogger.LOC_REQUEST.traceThrowableT(500, "Processing Test Methods failed", e2);
				}
			}
        }finally{
        	// Puts back the node the request had before, even when the test threw.
        	if (oldRequestNode != null){
        		request.setNode(oldRequestNode);
        	}
        }
    }

    private void testService(IService service, ITestResult testResult, Object proxy) throws NonTestableException
    {

		 // A service that does not implement ITestable is reported to the caller as not testable.
		 if ((service instanceof ITestable) == false)
		 {
		
				  throw new NonTestableException(service);
		 }

	

                ITestResponse testResponse = (ITestResponse) proxy;

                ITestHiddenProxy testHiddenProxy = (ITestHiddenProxy) proxy;

                testHiddenProxy.setTestElementTag(ITestHiddenProxy.SERVICE_TAG);

                // Service test methods take only the response, matching the one-parameter
                // signature checked in processTestMethods.
                Object [] testParams = {testResponse};
          
                String testId = getId(service);
                
                processTestMethods(testResult, service, testHiddenProxy, testParams, testId);



    }

    private void processTestMethods(ITestResult testResult, Object instance, ITestHiddenProxy testHiddenProxy, Object[] testParams, String testId)
    {

    		
                ITestable testable = (ITestable) instance;
                String testName = testable.getTestName();
                // A testable with a null or empty test name is not run at all.
                if(testName == null || testName.equals(""))
                {
                		return;
                }

           //       We check to make sure we need to do test
                String[] testNames = ((TestResult)testResult).getTestNames();
                if(testNames != null)
                {
                   int i = 0;
                   while((i < testNames.length) && (!testName.equalsIgnoreCase(testNames[i])))
                   {
                      i = i + 1;
                   }
                  if (i == testNames.length) return;
                }
                        
                // Each repetition runs the full method list between initTest and endTest on the
                // proxy; a count of 0 runs nothing.
                for (int testNumber = 0; testNumber < testResult.getTestCount(); testNumber++)
                {
                	testHiddenProxy.initTest();
                    testHiddenProxy.setTestName(testName);
                    testHiddenProxy.setTestId(testId);

                    // Run numbers start at 1 and are only set when repeating, so a count of 3
                    // gives 1, 2 and 3 while a count of 1 sets none.
                    if (testResult.getTestCount() > 1)
                    {
                        
                        testHiddenProxy.setCurrentTestNumber(testNumber + 1);
                    }
                    Method[] methods = null;
                    // getMethods returns public methods only, inherited ones included, in no fixed
                    // order.
                    methods = instance.getClass().getMethods(); 


                            
//                    Not used for sorting

			 Comparator comparator = new Comparator(){
			    public int compare(Object o1, Object o2){
			      Method m1 = (Method)o1;
			      Method m2 = (Method)o2;
			      return m1.getName().compareTo(m2.getName());
			    }

				@Override
				public boolean equals(Object obj)
				{
					return false;
				}

				@Override
				public int hashCode()
				{
					return this.hashCode();
				}

			  };



                    
                    // If several public methods are named initTest or endTest in any letter case,
                    // the index keeps the last one found.
                    int initMethodIndex = -1;
                    int endMethodIndex = -1;
                    Vector v = new Vector();
                    for (int j=0; j<methods.length;j++)
                    {
                    	String methodName = methods[j].getName();
                    	// The test prefix is matched case-sensitively, while initTest and endTest
                    	// are matched ignoring case.
                    	if (methodName.startsWith("test")) v.addElement(methods[j]);
                    	else if (methodName.equalsIgnoreCase("initTest")) initMethodIndex = j;
                    	else if (methodName.equalsIgnoreCase("endTest")) endMethodIndex = j;
                    	
                    }
                    // The resulting order is initTest, then the test methods in getMethods order,
                    // then endTest.
                    if (initMethodIndex > -1) v.insertElementAt(methods[initMethodIndex], 0);
                    if (endMethodIndex > -1) v.addElement(methods[endMethodIndex]);
                    Method[] filteredMethods = new Method[v.size()];
                    v.toArray(filteredMethods);

                    for (int i = 0; i < filteredMethods.length; i++)
                    {
                        String methodName = filteredMethods[i].getName();     
                        Class [] parameterTypes = filteredMethods[i].getParameterTypes();
                        
                       
                        // only methods with the expected test signature are invoked
                        Object [] params = null;
                        // Parameter types must match exactly by class identity; any other method
                        // keeps null params and is skipped. A component needs
                        // (IPortalComponentRequest, IPortalComponentTestResponse) and a service
                        // needs (ITestResponse).
                        if (testable instanceof IPortalComponent)
	                         if ((parameterTypes.length == 2) &&
	                                 (parameterTypes[0] == IPortalComponentRequest.class) &&
	                                 (parameterTypes[1] == IPortalComponentTestResponse.class))
	                        {
	                                params = testParams;
	                        }
                         if (testable instanceof IService)
	                         if ((parameterTypes.length == 1) &&
	                                 (parameterTypes[0] == ITestResponse.class))
	                        {
	                                params = testParams;
	                        }
                        
                        
                

                        if (null != params)
                        {
                            // initTest and endTest are invoked without recording an outcome, and
                            // exceptions from them are dropped.
                            if (methodName.equalsIgnoreCase("initTest") || methodName.equalsIgnoreCase("endTest"))
                            {
                                try
							    {
		                            filteredMethods[i].invoke(instance, params);
		                        }
		                        catch (InvocationTargetException e){}
							    catch (IllegalArgumentException e){}
							    catch (IllegalAccessException e){}
                            	
                            }
                            else
                            {
                            	
		                        // The recorded method name is the fully qualified class name, a
		                        // dot and the method name.
		                        testHiddenProxy.setTestMethodName(instance.getClass().getName()+"."+methodName);
		                        
		                        try 
		                        {
		                        	// Success is preset to true and recorded after a normal
		                        	// return; when the method throws, it is set to false before
		                        	// being recorded.
		                        	testHiddenProxy.setTestMethodSuccess(true);
		                            filteredMethods[i].invoke(instance, params);
		                            testHiddenProxy.setTestMethodSuccessAttribute();                           
		                        } 
		                        catch (InvocationTargetException e) 
		                        {
		                            testHiddenProxy.setTestMethodSuccess(false);
                                    Throwable throwable = e.getTargetException();
		                            testHiddenProxy.setTestMethodSuccessAttribute();
                                    
                                    // An AssertionException counts only as a failure; any other
                                    // throwable is also passed to the proxy.
                                    if (!(throwable instanceof AssertionException))
				{
				    testHiddenProxy.setMethodThrowable(throwable);
				}
		                        } 
		                        catch (IllegalAccessException e) 
		                        {
		                        }        
                            }
                        }
                    }
                    // Closes the current repetition on the proxy after all its methods have run.
                    testHiddenProxy.endTest();
                }

    }


    /**
     * getInterfaces lists only interfaces declared directly on the object's own class, so one
     * inherited from a superclass or superinterface is not found.
     */
    private boolean checkImplementICachablePortalComponent(Object o)
    {

        Class[] interfaces = o.getClass().getInterfaces();
        for (int i = 0; i < interfaces.length; i++)
        {
            if (interfaces[i] == ICachablePortalComponent.class) return true;
        }

        return false;

    }

    /**
     * Services are identified by their service name and component nodes by their component name;
     * anything else gets the fixed text no id.
     */
    private String getId(Object o){
    	if (o instanceof IService) return ((IService) o).getContext().getServiceName();
    	else if (o instanceof IComponentNode) return ((IComponentNode) o).getComponentContext().getComponentName();
    	return "no id";
    }
}
