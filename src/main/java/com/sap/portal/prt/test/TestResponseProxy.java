/*
 * Records the callbacks of a running test as XML by acting as the invocation handler behind a
 * dynamic proxy. The static factories build a proxy for the test response interfaces and `invoke`
 * matches each call by method name: test-control calls build TESTSUITE, test and METHOD elements
 * in the shared result document, reporting calls add VERIFY, ASSERT, LOG or TIMING children, and
 * every other call goes to the wrapped response. The current suite, test and method elements plus
 * three success flags are shared state between calls. Calls must come in order: setTestElementTag
 * before initTest, initTest before the per-test setters, and setTestMethodName or verifyMethod
 * before verify, assert, log, timing or setMethodThrowable, which write into the current method
 * element.
 */
package com.sap.portal.prt.test;

import com.sap.portal.prt.core.PortalRequestManager;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.resource.IResource;
import com.torberel.portal.prt.test.AssertionException;
import com.torberel.portal.prt.test.IPortalComponentTestResponse;
import com.torberel.portal.prt.test.ITestResponse;
import com.torberel.portal.prt.test.ITestResult;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.xml.transform.Transformer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * A <code>Proxy</code> implementation for delegating Test method calls on
 * an instance of <code>IPortalComponentTestResponse</code>.
 */
public class TestResponseProxy implements InvocationHandler {

	/**
	 * Delegate object of type <code>IPortalComponentResponse</code>.
	 */
	private IPortalComponentResponse mm_delegateResponse;

	/**
	 * Instance of <code>ITestResult</code> to store the results of the callbacks.
	 */
	private ITestResult mm_testResult;

	/**
	 * Both come from the test result, so every element built here belongs to that one document;
	 * finished test and suite elements end up under the root.
	 */
	private Document mm_document;
	private Element mm_rootElement;

	/**
	 * Current elements being filled. The suite element is null outside a
	 * startTestSuite/endTestSuite pair, and endTest uses that to attach a test directly to the
	 * root instead.
	 */
	private Element mm_testSuiteElement;
	private Element mm_testElement;
	private Element mm_testMethodElement;

	/**
	 * Success flags: initTest and startTestSuite set the test and suite flags to true, and any
	 * failed method result pulls both back to false through setTestMethodSuccess.
	 */
	private boolean mm_testSuccess;
	private boolean mm_testSuiteSuccess;
	private boolean mm_testMethodSuccess;
	
	/**
	 * Dummy <code>Writer</code> that does nothing.
	 */
	private FakeWriter mm_FakeWriter = new FakeWriter();

	/**
	 * Element name used by initTest for each test element; it has to be set through
	 * setTestElementTag before the first initTest.
	 */
	private String mm_testElementTag;
	private IPortalComponentRequest mm_request;
	private Transformer mm_Transformer;
	
//*****************************************************************************/
	
	/**
	 * Private constructor to avoid direct instantiation.
	 */
	private TestResponseProxy(ITestResult testResult, IPortalComponentResponse response) {
		// The root element is read once here, so the result document must already have one;
		// TestResult.getDocument creates the document with a TESTPAGE root on first access.
		mm_testResult = testResult;
		mm_delegateResponse = response;
		mm_document = testResult.getDocument();
		mm_rootElement = mm_document.getDocumentElement();
	}

	/**
	 * Private constructor to avoid direct instantiation.
	 */
	private TestResponseProxy(ITestResult testResult) {
		// Without a delegate, calls that no branch in invoke handles reach m.invoke with a null
		// target, which Method.invoke rejects with a NullPointerException.
		mm_testResult = testResult;
		mm_document = testResult.getDocument();
		mm_rootElement = mm_document.getDocumentElement();
	}

	//*****************************************************************************/
	// Static helper methods
//*****************************************************************************/

	/**
	 * Creates a <code>IPortalComponentTestResponse</code> proxy for the specified response.
	 */
	public static synchronized Object newProxyInstance(ITestResult testResult, IPortalComponentResponse response) {
		// The proxy implements the test response interface and the ITestHiddenProxy marker, and it
		// is defined in the class loader of the test result's class.
		return java.lang.reflect.Proxy.newProxyInstance(
			testResult.getClass().getClassLoader(),
			new Class[] { IPortalComponentTestResponse.class, ITestHiddenProxy.class}, new TestResponseProxy(testResult, response)
		);
	}

	/**
	 * Creates a <code>ITestResponse</code> proxy without a delegate response.
	 */
	public static synchronized Object newProxyInstance(ITestResult testResult) {
		// Same as above, but it exposes only ITestResponse, since there is no response to pass
		// unmatched calls to.
		return java.lang.reflect.Proxy.newProxyInstance(
			testResult.getClass().getClassLoader(),
			new Class[] { ITestResponse.class, ITestHiddenProxy.class }, new TestResponseProxy(testResult)
		);
	}	

//*****************************************************************************/
	
	/* (non-Javadoc)
	 * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object, java.lang.reflect.Method, java.lang.Object[])
	 */
	public Object invoke(Object o, Method m, Object[] parms) throws Throwable {
		// get method name
		String methodName = m.getName();
		// Calls are matched by name alone, so all overloads sharing a name land in the same
		// branch; some branches check argument count and types themselves.
		try {
			// check method name
			if (methodName.equals("write")) {
				// writes are ignored
			} else if (methodName.equals("addResource")) {
				// addResource is ignored
			} else if (methodName.equals("getWriter")) {
				// fake write is returned
				return mm_FakeWriter;
			}
			else if (methodName.equals("getParentResponse")) {
				// no parent response allowed
				return null;
			}
			else if (methodName.equals("include")) {
				// Only the two-argument form (request, resource or node) is dispatched, and it
				// passes the proxy itself as the response, so the included output is also
				// recorded. Any other argument shape does nothing and returns null.
				if(parms!=null && parms.length == 2){
					if(parms[0] instanceof IPortalComponentRequest && parms [1] instanceof IResource){
							PortalRequestManager.getInstance().dispatchRequest
							((IResource)parms[1], (IPortalComponentRequest)parms[0],(IPortalComponentTestResponse)o);
						}

					if(parms[0] instanceof IPortalComponentRequest && parms [1] instanceof INode){
						PortalRequestManager.getInstance().dispatchRequest
						((INode)parms[1], (IPortalComponentRequest)parms[0],(IPortalComponentTestResponse)o);
						return null;
					}

				}			
			} else if (methodName.equals("setTestElementTag")) {
				// Stored only; it takes effect at the next initTest.
				String tag = (String)parms[0];
				mm_testElementTag = tag;
			} else if (methodName.equals("setCurrentTestNumber")) {
				// The number is written on the current test element, for example 3 gives
				// testnumber="3"; this needs an earlier initTest.
				int testCount = ((Integer)parms[0]).intValue();
				mm_testElement.setAttribute(NUMBER_ATTR, "" + testCount);
			} else if (methodName.equals("startTestSuite")) {
				// The suite element is created detached and is only appended to the root by
				// endTestSuite, so its tests appear in the output only after the suite ends.
				String testSuiteName = (String)parms[0];
				mm_testSuiteSuccess = true;
				mm_testSuiteElement = mm_document.createElement(TESTSUITE_TAG);
				mm_testSuiteElement.setAttribute(NAME_ATTR, testSuiteName);
			} else if (methodName.equals("endTestSuite")) {
				// Attaches the finished suite with its final flag, then clears the suite state so
				// later tests go to the root again.
				mm_testSuiteElement.setAttribute(SUCCESS_ATTR, "" + mm_testSuiteSuccess);
				mm_rootElement.appendChild(mm_testSuiteElement);
				mm_testSuiteSuccess = false;
				mm_testSuiteElement = null;
			} else if (methodName.equals("initTest")) {
				// allow just calls without parameters
				if (parms == null) {
					// A fresh test element is created for each initTest with no arguments; nothing
					// is attached yet.
					mm_testSuccess = true;
					mm_testElement = mm_document.createElement(mm_testElementTag);
				}
			} else if (methodName.equals("endTest")) {
				// allow just calls without parameters
				if (parms == null) {
					// Appends the test to the open suite, or to the root when none is open. The
					// test element stays current afterwards.
					mm_testElement.setAttribute(SUCCESS_ATTR, "" + mm_testSuccess);
					if (mm_testSuiteElement == null) {
						mm_rootElement.appendChild(mm_testElement);
					} else {
						mm_testSuiteElement.appendChild(mm_testElement);
					}
				}
			} else if (methodName.equals("setTestMethodSuccessAttribute")) {
				mm_endMethodTime = System.currentTimeMillis();
				long methodExecutionTime = mm_endMethodTime - mm_startMethodTime;
				// Writes the method flag as it stands after the latest setTestMethodSuccess or
				// failed verification.
				mm_testMethodElement.setAttribute(SUCCESS_ATTR, "" + mm_testMethodSuccess);
			} else if (methodName.equals("setTestMethodSuccess")) {
				// only a single Boolean parameter is accepted
				if (parms != null && parms.length == 1 && parms[0] instanceof Boolean ) {
					// Passing true also stamps the method start time, which
					// setTestMethodSuccessAttribute later reads.
					boolean testMethodSuccess = ((Boolean)parms[0]).booleanValue();
					if (testMethodSuccess) {
						mm_startMethodTime = System.currentTimeMillis();						
					}
					setTestMethodSuccess(testMethodSuccess);
				}
			} else if (methodName.equals("setTestName")) {
				// only a single String parameter is accepted
				if (parms != null && parms.length == 1 && parms[0] instanceof String) {
					mm_testElement.setAttribute(TEST_NAME_ATTR, (String)parms[0]);
				}
				
			} else if (methodName.equals("setTestId")) {
				// only a single String parameter is accepted
				if (parms != null && parms.length == 1 && parms[0] instanceof String) {
					mm_testElement.setAttribute(TEST_ID_ATTR, (String)parms[0]);
				}
			} else if (methodName.equals("setTestMethodName")) {
				if (parms != null && parms.length == 1 && parms[0] instanceof String) {
					// Starts a new current method element, attached at once with success
					// defaulting to true. Later verify, assert, log, timing and throwable calls
					// write into it.
					mm_testMethodElement = mm_document.createElement(METHOD_TAG);
					mm_testElement.appendChild(mm_testMethodElement);
					mm_testMethodElement.setAttribute(NAME_ATTR,  (String)parms[0]);
					mm_testMethodElement.setAttribute(SUCCESS_ATTR, "true");
				}
			} else if (methodName.equals("assert") || methodName.equals("assertTrue")) {
				// Both names share one handler: a failed assertion is recorded and then raised as
				// an AssertionException.
				_assert(parms);
			} else if (methodName.equals("verify")) {
				_verify(parms);
			} else if (methodName.equals("verifyMethod")) {
				_verifyMethod(parms);
			} else if (methodName.equals("log")) {
				_log(parms);
			} else if (methodName.equals("timing")) {
				// The arguments are (Long millis, String message, String id), and null message or
				// id become empty text. For example, timing(250L, "load", null) adds TIMING with
				// MILLISEC 250, MSGLOG load and an empty MSGID.
				Element timingElement = mm_document.createElement(TIMING_TAG);
				Element millisecElement = mm_document.createElement(MILLISEC_TAG);
				Text textNode = mm_document.createTextNode(((Long)parms[0]).toString());
				millisecElement.appendChild(textNode);
				timingElement.appendChild(millisecElement);

				Element msgLogElement = mm_document.createElement(MSGLOG_TAG);
				String logValue = "";
				if (parms[1] != null) {
					logValue = (String)parms[1];
				}
				textNode = mm_document.createTextNode(logValue);
				msgLogElement.appendChild(textNode);
				timingElement.appendChild(msgLogElement);
				
				Element msgIdElement = mm_document.createElement(MSGID_TAG);
				String msgId = "";
				if (parms[2] != null) {
					msgId = (String)parms[2];
				}
				textNode = mm_document.createTextNode(msgId);
				msgIdElement.appendChild(textNode);
				timingElement.appendChild(msgIdElement);

				mm_testMethodElement.appendChild(timingElement);
			}
			else if(methodName.equals("setMethodThrowable")) {
				// Stores the stack trace as the exception attribute of the current method element;
				// nothing is written when there is no current method.
				Throwable throwable = (Throwable)parms[0];
				appendException(mm_testMethodElement, throwable);
			}
			else {
				// "delegate" invocation on wrapped response instance
				return m.invoke(mm_delegateResponse, parms);
			}
		} catch (InvocationTargetException ix) {
			// Unwraps the exception thrown by the delegate so callers see its own exception rather
			// than the reflection wrapper.
			Throwable realEx = ix.getTargetException();
			throw realEx;
		} catch (Exception x) {
			 throw x;
		}
		// Every handled call returns null.
		return null;
	}

	/**
	 * Accepts (Boolean, message, id) or (Boolean, message, Throwable, id). A VERIFY element is
	 * recorded on both outcomes, and a failure only clears the success flags without throwing. For
	 * example, verify(false, "x", "42") adds VERIFY success="false" with MSGLOG x and MSGID 42,
	 * and marks the method, test and suite as failed.
	 */
	private void _verify(Object[] parms) {
		boolean assertBool = ((Boolean)parms[0]).booleanValue();
		String logValue = "";
		if (parms[1] != null) {
			logValue = (String)parms[1];
		}
		
		String msgId = "";
		if(parms.length == 4){
			if (parms[3] != null) {
				msgId = (String)parms[3];
			}
		} else{
			if (parms[2] != null) {
				msgId = (String)parms[2];
			}
		}

		Element verifyElement = mm_document.createElement(VERIFY_TAG);
		
		
		// In the four-argument form the stack trace is put on the VERIFY element itself.
		if(parms.length ==4 && parms[2]!=null && parms[2] instanceof Throwable){
			Throwable throwable = (Throwable)parms[2];
			appendException(verifyElement,throwable);
		}

		Element msgLogElement = mm_document.createElement(MSGLOG_TAG);
		Text textNode = mm_document.createTextNode(logValue);
		msgLogElement.appendChild(textNode);
		verifyElement.appendChild(msgLogElement);


		Element msgIdElement = mm_document.createElement(MSGID_TAG);
		textNode = mm_document.createTextNode(msgId);
		msgIdElement.appendChild(textNode);
		verifyElement.appendChild(msgIdElement);

		verifyElement.setAttribute(SUCCESS_ATTR, "" + assertBool);
		mm_testMethodElement.appendChild(verifyElement);

		if (!assertBool) {
			setTestMethodSuccess(false);
		}

	}
	
	
	/**
	 * Accepts (method name, Boolean, message, id) with an optional fifth Throwable. It opens a new
	 * METHOD element whose success comes from the Boolean and places the VERIFY under it.
	 */
	private void _verifyMethod(Object[] parms) {
		boolean assertBool = ((Boolean)parms[1]).booleanValue();
		String logValue = "";
		if ( parms[2] != null) {
			logValue = (String)parms[2];
		}
		
		String msgId = "";
		if(parms[3] != null){
			msgId = (String)parms[3];
		}
	
		Element verifyElement = mm_document.createElement(VERIFY_TAG);
		
		
		if(parms.length ==5 && parms[4]!=null){
			Throwable throwable = (Throwable)parms[4];
			appendException(verifyElement,throwable);
		}

		if(parms!=null){
			// Replaces the current method element, so later logs and verifications attach to this
			// method.
			mm_testMethodElement = mm_document.createElement(METHOD_TAG);
			mm_testElement.appendChild(mm_testMethodElement);
			mm_testMethodElement.setAttribute(NAME_ATTR,  (String)parms[0]);
			mm_testMethodElement.setAttribute(SUCCESS_ATTR, "" + assertBool);
		}

		Element msgLogElement = mm_document.createElement(MSGLOG_TAG);
		Element msgIdElement = mm_document.createElement(MSGID_TAG);
		Text textNodeLog = mm_document.createTextNode(logValue);
		Text textNodeId = mm_document.createTextNode(msgId);
		msgLogElement.appendChild(textNodeLog);
		msgIdElement.appendChild(textNodeId);
		verifyElement.appendChild(msgLogElement);
		verifyElement.appendChild(msgIdElement);

		verifyElement.setAttribute(SUCCESS_ATTR, "" + assertBool);
		mm_testMethodElement.appendChild(verifyElement);

		if (!assertBool) {
			setTestMethodSuccess(false);
		}

	}
	
	
	
	/**
	 * A passing assertion records nothing. A failing one records an ASSERT element under the
	 * current method and throws, which stops the caller at that point.
	 */
	private void _assert(Object[] parms) {
		boolean assertBool = ((Boolean)parms[0]).booleanValue();
		if (!assertBool) {
			String logValue = "";
			if (parms[1] != null) {
				logValue = (String)parms[1];
			}

			String msgId = "";
			if(parms.length == 4){
				if (parms[3] != null) {
					msgId = (String)parms[3];
				}
				// Unlike in _verify, the throwable here is put on the METHOD element, not on the
				// ASSERT element.
				if(parms[2] != null && parms[2] instanceof Throwable ){
					Throwable throwable = (Throwable)parms[2];
					appendException(mm_testMethodElement,throwable);
				}
			}
			else {
				if (parms[2] != null) {
					msgId = (String)parms[2];
				}
			}				

			Element assertElement = mm_document.createElement(ASSERT_TAG);
			
			Element msgLogElement = mm_document.createElement(MSGLOG_TAG);
			Text textNode = mm_document.createTextNode(logValue);
			msgLogElement.appendChild(textNode);
			assertElement.appendChild(msgLogElement);
			

			Element msgIdElement = mm_document.createElement(MSGID_TAG);
			textNode = mm_document.createTextNode(msgId);
			msgIdElement.appendChild(textNode);
			assertElement.appendChild(msgIdElement);

			mm_testMethodElement.appendChild(assertElement);
			throw new AssertionException();
		}
		
		
	}

	/**
	 * Takes (message, id), with nulls turned into empty text. It adds a LOG entry to the current
	 * method and does not change any success flag.
	 */
	private void _log(Object[] parms) {
		Element logElement = mm_document.createElement(LOG_TAG);
		Element msgLogElement = mm_document.createElement(MSGLOG_TAG);
		String logValue = "";
		if (parms[0] != null) {
			logValue = (String)parms[0];
		}
		String msgId = "";
		if ( parms[1] != null) {
			msgId = (String)parms[1];
		}
		Text textNode = mm_document.createTextNode(logValue);
		msgLogElement.appendChild(textNode);
		logElement.appendChild(msgLogElement);

		Element msgIdElement = mm_document.createElement(MSGID_TAG);
		textNode = mm_document.createTextNode(msgId);
		msgIdElement.appendChild(textNode);
		logElement.appendChild(msgIdElement);

		mm_testMethodElement.appendChild(logElement);
		
	}

	/**
	 * A failure spreads upward to the test and suite flags, but a success sets only the method
	 * flag. For example, true, then false, then true leaves the method true but the test and suite
	 * false until the next initTest or startTestSuite.
	 */
	private void setTestMethodSuccess(boolean testMethodSuccess) {
		if (!testMethodSuccess) {
			mm_testSuccess = false;
			mm_testSuiteSuccess = false;
		}
		mm_testMethodSuccess = testMethodSuccess;
	}

//*****************************************************************************/
	
	/**
	 * Dummy <code>Writer</code> that does nothing.
	 */
	private class FakeWriter extends Writer {
		/**
		 * Constructor
		 */
		public FakeWriter() {
		}
	
		/**
		 * Does nothing.
		 */
		public void close() {
		}
	
		/**
		 * Does nothing.
		 */
		public void flush() {
		}
		
		/**
		 * Does nothing.
		 */
		public void write(char[] cbuf) {
		}
		
		/**
		 * Does nothing.
		 */
		public void write(char[] cbuf, int off, int len) {
		}
		
		/**
		 * Does nothing.
		 */
		public void write(String str) {
		}
	}
	
	
	/**
	 * The full printed stack trace becomes one attribute value; a second call on the same element
	 * overwrites the earlier trace.
	 */
	private void appendException(Element parent, Throwable throwable){
		if(parent==null){
			return;
		}
		
		StringWriter sw = new StringWriter();
		PrintWriter printWriter = new PrintWriter(sw);
		throwable.printStackTrace(printWriter);
		parent.setAttribute(EXCEPTION_ATTR, sw.toString());
	}
	
	
	private static final String SPACES				=	"                                                               ";
	/**
	 * These names form the XML vocabulary of the result document; changing one changes what
	 * TestResult.writeResult serialises or hands to its stylesheet.
	 */
	private static final String VERIFY_TAG          =   "VERIFY";
	private static final String TESTSUITE_TAG       =   "TESTSUITE";
	private static final String METHOD_TAG          =   "METHOD";
    private static final String ASSERT_TAG          =   "ASSERT";
	private static final String MSGLOG_TAG          =   "MSGLOG";
    private static final String MSGID_TAG           =   "MSGID";
    private static final String STACKTRACE_TAG      =   "STACKTRACE";
    private static final String LOG_TAG             =   "LOG";
    private static final String TIMING_TAG          =   "TIMING";
    private static final String MILLISEC_TAG        =   "MILLISEC";
    private static final String SUCCESS_ATTR        =   "success";
    private static final String TEST_NAME_ATTR      =   "testname";
    private static final String TEST_ID_ATTR        =   "testid";
    private static final String NUMBER_ATTR         =   "testnumber";
    private static final String NAME_ATTR           =   "name";
    private static final String EXCEPTION_ATTR      =   "exception";
    

	/**
	 * Set by setTestMethodSuccess(true) and setTestMethodSuccessAttribute respectively.
	 */
	private long mm_startMethodTime;
	private long mm_endMethodTime;
}
