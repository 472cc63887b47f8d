/*
 * Collects the engine's service monitors by walking a chain of getter methods through reflection,
 * starting from a static accessor on the HTTP server's ServiceContext class. The resulting
 * ServiceMonitor array is wrapped in a ServicesResults. If any step fails, the error is logged and
 * the result holds null, which renders as an empty list.
 */
package com.sap.portal.support.systemcheck;

import com.sap.engine.frame.container.monitor.ServiceMonitor;
import com.sap.portal.support.frwk.SupportLogger;
import com.sap.portal.support.test.AbstractSupportModuleTest;
import com.sap.portal.support.test.ITestParameter;
import com.sap.portal.support.test.ITestResult;
import com.sap.portal.support.test.TestParameter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ServicesTest extends AbstractSupportModuleTest {
    
	/**
	 * Creates a common support module test with the given id.
	 * @param id     The given id.
	 */
	public ServicesTest(String id) {
		super(id);
	}


    public ITestResult doFix() throws UnsupportedOperationException{
    	return null;
    }
    
    
	public ITestResult doTest(ITestParameter[] params) {
	       ServiceMonitor[] services = null;
		try {
			// reach the service monitors through the HTTP server's service context
			Class c = Class.forName("com.sap.engine.services.httpserver.server.ServiceContext");
			Method m = c.getMethod("getServiceContext");
			// getServiceContext is static, so Method.invoke ignores the Class object passed as the
			// receiver.
			Object o = m.invoke(c);
			// Each next method is looked up on the runtime class of the object just returned, and
			// getMethod finds only public methods.
			c = o.getClass();
			m = c.getMethod("getApplicationServiceContext");
			o = m.invoke(o);
			c = o.getClass();
			m = c.getMethod("getContainerContext");
			o = m.invoke(o);
			c = o.getClass();
			m = c.getMethod("getSystemMonitor");
			o = m.invoke(o);
			c = o.getClass();
			m = c.getMethod("getServices");
			o = m.invoke(o);			
			services = (ServiceMonitor[])o;	
		} catch (ClassNotFoundException e) {
            SupportLogger.getInstance().traceT(100,
					e.getMessage(), e);
		} catch (SecurityException e) {
            SupportLogger.getInstance().traceT(100,
					e.getMessage(), e);
		} catch (NoSuchMethodException e) {
            SupportLogger.getInstance().traceT(100,
					e.getMessage(), e);
		} catch (IllegalArgumentException e) {
            SupportLogger.getInstance().traceT(100,
					e.getMessage(), e);
		} catch (IllegalAccessException e) {
            SupportLogger.getInstance().traceT(100,
					e.getMessage(), e);
		} catch (InvocationTargetException e) {
            SupportLogger.getInstance().traceT(100,
					e.getMessage(), e);
		}
        // A result object is returned even when the lookup failed.
        ServicesResults serviceResults = new ServicesResults();
        serviceResults.setResults(services);
        return serviceResults;
	}

	/**
	 * The string parameters are ignored; this always delegates with an empty parameter array.
	 */
	public ITestResult doTest(String[] params) {
		return doTest(new TestParameter[0]);
	}

}
