/*
 * Base class for tests exposed as dynamic MBeans; subclasses supply doTest and doFix. The
 * constructor builds a fixed operation table once, and invoke dispatches JMX calls to this class's
 * own methods by operation name and argument count. Registration goes through the service frame,
 * which hands it to a background thread, while unregistration calls the MBean server directly. The
 * name passed to register is remembered so that a later unregister targets the same name.
 * Attributes are not supported: the attribute getters return null and the setters do nothing.
 */
package com.sap.portal.support.test;

import com.sap.portal.support.service.SupportServiceFrame;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * DynamicMBean implementation for a support module test.<br/>
 * The output of the test is {@link ITestResult}.
 * 
 */
public abstract class AbstractSupportModuleTest implements ISupportModuleTest {

	/**
	 * Built once by initMBeanInfo in the constructor and returned unchanged by getMBeanInfo; it
	 * declares seven operations and no attributes.
	 */
	private MBeanInfo mbeanInfo;
	private String id;
	private String description;
	/**
	 * Holds the name from the last register call, or null if the test was never registered or has
	 * already been unregistered.
	 */
	private ObjectName registeredName;

	public AbstractSupportModuleTest(String id) {
		// initMBeanInfo reads only the runtime class and not id, so it can run before id is
		// assigned.
		initMBeanInfo();
		this.id = id;
	}

	/**
	 * Registers the MBean instance asynchronically.
	 */
	public void register() {
		// The name is taken from the current id. It is kept so that unregister targets the same
		// name even if setId is called after register.
		ObjectName name = getObjectName(this.id);
		registeredName = name;
		// Registration finishes later on another thread, so the MBean may not yet be reachable
		// under this name when register returns.
		SupportServiceFrame.getInstance().registerMBean(this, name);
	}

	/**
	 * Unregisters the MBean instance.
	 */
	public void unregister() {
		// Falls back to a name built from the current id when register was never called or
		// unregister already ran; for example, after setId("b") on an unregistered test, the name
		// for "b" is used.
		ObjectName name = registeredName != null ? registeredName : getObjectName(this.id);
		// Cleared before the call, so a second unregister rebuilds the name from the id instead of
		// reusing the stored one.
		registeredName = null;
		SupportServiceFrame.getInstance().unregisterMBean(name);
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setDescription(String desc) {
		this.description = desc;
	}

	/**
	 * Retrives object name base on a test id
	 * 
	 * @param id
	 *            test identification
	 * @return the ObjectName of the requested test
	 */
	public static ObjectName getObjectName(String id) {
		return SupportServiceFrame.getInstance().getTestObjectName(
				id);
	}

	// --------------------------------------------------------------------------------------------
	// MBeans operations.
	// --------------------------------------------------------------------------------------------
	public Object getAttribute(String attribute)
			throws AttributeNotFoundException, MBeanException,
			ReflectionException {
		// no attributes
		return null;
	}

	public AttributeList getAttributes(String[] attributes) {
		// no attributes
		return null;
	}

	public MBeanInfo getMBeanInfo() {
		return mbeanInfo;
	}

	public Object invoke(String actionName, Object[] params, String[] signature)
			throws MBeanException, ReflectionException {
		// Dispatch is by name and argument count. The two doTest overloads are told apart by the
		// first signature entry, so a doTest call whose signature names any other type falls
		// through to the exception.
		if (actionName.equals("getId") && params.length == 0) {
			return getId();
		} else if (actionName.equals("getDescription") && params.length == 0) {
			return getDescription();
		} else if (actionName.equals("setId") && params.length == 1) {
			// The cast throws ClassCastException if the argument is not a String.
			setId((String) params[0]);
			return null;
		} else if (actionName.equals("setDescription") && params.length == 1) {
			setDescription((String) params[0]);
			return null;
		} else if (actionName.equals("doTest") && params.length == 1
				&& signature[0].equals(ITestParameter[].class.getName())) {
			return doTest((ITestParameter[]) params[0]);
		} else if (actionName.equals("doTest") && params.length == 1
				&& signature[0].equals(String[].class.getName())) {
			return doTest((String[]) params[0]);
		} else if (actionName.equals("doFix") && params.length == 0) {
			return doFix();
		} else {
			// The cause is wrapped in MBeanException, which is how an invoke reports an operation
			// error to JMX callers.
			throw new MBeanException(new Exception("Operation " + actionName
					+ " not exist on MBean " + this.getClass().getSimpleName()));
		}
	}

	public void setAttribute(Attribute attribute)
			throws AttributeNotFoundException, InvalidAttributeValueException,
			MBeanException, ReflectionException {
		// no attributes
	}

	public AttributeList setAttributes(AttributeList attributes) {
		// no attributes
		return null;
	}

	/**
	 * Initialize the MBeanInfo
	 */
	private void initMBeanInfo() {
		MBeanAttributeInfo[] attributeInfo = new MBeanAttributeInfo[0];
		// The size must match the seven entries filled below. Entries 4 and 5 both describe
		// doTest, with parameter types that mirror the signature check in invoke.
		MBeanOperationInfo[] operationInfo = new MBeanOperationInfo[7];
		MBeanParameterInfo[] signature;

		signature = new MBeanParameterInfo[0];
		operationInfo[0] = new MBeanOperationInfo("getId", "Description:",
				signature, String.class.getName(), MBeanOperationInfo.ACTION_INFO);

		signature = new MBeanParameterInfo[0];
		operationInfo[1] = new MBeanOperationInfo("getDescription",
				"Description:", signature, String.class.getName(),
				MBeanOperationInfo.ACTION_INFO);

		signature = new MBeanParameterInfo[1];
		signature[0] = new MBeanParameterInfo("id", String.class.getName(),
				"Description:");
		operationInfo[2] = new MBeanOperationInfo("setId", "Description:",
				signature, void.class.getName(), MBeanOperationInfo.ACTION_INFO);

		signature = new MBeanParameterInfo[1];
		signature[0] = new MBeanParameterInfo("desc", String.class.getName(),
				"Description:");
		operationInfo[3] = new MBeanOperationInfo("setDescription",
				"Description:", signature, void.class.getName(),
				MBeanOperationInfo.ACTION_INFO);

		signature = new MBeanParameterInfo[1];
		signature[0] = new MBeanParameterInfo("params",
				ITestParameter[].class.getName(), "Description:");
		operationInfo[4] = new MBeanOperationInfo("doTest", "Description:",
				signature, ITestResult.class.getName(),
				MBeanOperationInfo.ACTION_INFO);

		signature = new MBeanParameterInfo[1];
		signature[0] = new MBeanParameterInfo("params", String[].class
				.getName(), "Description:");
		operationInfo[5] = new MBeanOperationInfo("doTest", "Description:",
				signature, ITestResult.class.getName(),
				MBeanOperationInfo.ACTION_INFO);

		signature = new MBeanParameterInfo[0];
		operationInfo[6] = new MBeanOperationInfo("doFix", "Description:",
				signature, ITestResult.class.getName(),
				MBeanOperationInfo.ACTION_INFO);

		// getClass returns the concrete subclass, so the info carries the subclass's simple name;
		// the constructor and notification arrays are null.
		mbeanInfo = new MBeanInfo(getClass().getSimpleName(),
				"SupportModuleTest MBean", attributeInfo, null, operationInfo,
				null);
	}

}
