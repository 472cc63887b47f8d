/*
 * Implements a support module as a hand-written DynamicMBean: it keeps ordered lists of test ids
 * and tags and runs each test by invoking doTest on that test's MBean through the server taken
 * from SupportServiceFrame. The constructor builds a fixed MBeanInfo with one read-only attribute
 * and fifteen operations, and invoke sends JMX calls to the Java methods by operation name and
 * parameter count. doTests stores each result in mm_results, which getResults later turns into a
 * map keyed by test UID. It also wraps the rendered text in a header chosen by the render mode.
 * register and unregister use an ObjectName built from the id.
 */
package com.sap.portal.support.module;

import com.sap.portal.support.frwk.IResultRenderringMode;
import com.sap.portal.support.frwk.SupportLogger;
import com.sap.portal.support.service.SupportServiceFrame;
import com.sap.portal.support.test.AbstractSupportModuleTest;
import com.sap.portal.support.test.ITestParameter;
import com.sap.portal.support.test.ITestResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public class SupportModuleImpl implements ISupportModule {
	/**
	 * Built once in the constructor and never rebuilt, so a new operation needs an entry in
	 * initMBeanInfo and a branch in invoke as well.
	 */
	private MBeanInfo mm_mbeanInfo;

	// by default details
	private IResultRenderringMode.RenderModes mm_renderring_mode = IResultRenderringMode.RenderModes.details;

	// Module ID
	private String mm_id;
	
	// Module Name
	private String mm_name;
	
	// Module priority
	private String mm_priority;
	
	// Module description
	private String mm_description;
	
	// Module Test ids
	private ArrayList<String> mm_testIds;
	
	// tags
	private ArrayList<String> mm_tags;
	
	// used to pass to MBean as it's attribute
	private StringBuffer mm_tags_as_string = new StringBuffer("#");
	
	// Module attributes - used as MBean attribute
	private Attribute[] mm_attributes;
	
	// test results
	private ITestResult[] mm_results;
	
	
    // MBean Server
    private MBeanServer mm_mbs;

	// name the module was registered with
	private ObjectName mm_registeredName;

	/**
	 * initMBeanInfo runs before the lists are created, which works because it reads only
	 * mm_tags_as_string, already set to "#" by its initialiser. The MBean server reference is
	 * taken once here and reused by every doTests call.
	 */
	public SupportModuleImpl() {
		initMBeanInfo();
		mm_tags =  new ArrayList<String>();
		mm_testIds =  new ArrayList<String>();
		mm_mbs = SupportServiceFrame.getInstance().getMbeanServer();
	}
	
	@Override
	public String doTests(ITestParameter[] commonParams) {
		// A fresh array sized to the current test list replaces the previous run's results; slots
		// for tests not reached or returning null stay null, and getResults skips them.
		mm_results = new ITestResult[mm_testIds.size()];
		StringBuffer sb = new StringBuffer();
		try {
			// Tests run in the order they were added. The catch blocks sit outside the loop, so
			// the first failing invoke stops the remaining tests while the text built so far is
			// still wrapped and returned.
			for (int i=0; i<mm_testIds.size(); i++){
				ObjectName name = AbstractSupportModuleTest.getObjectName(mm_testIds.get(i));
				// The signature must name ITestParameter[] so the server picks the test MBean's
				// matching doTest, and the whole parameter array is passed as one argument.
				mm_results[i] = (ITestResult)mm_mbs.invoke(name, "doTest", new Object[]{commonParams}, new String[]{ITestParameter[].class.getName()});
				if (mm_results[i] != null) {
					// Each result renders itself in the module's current mode, and the pieces are
					// joined with no separator.
					sb.append(mm_results[i].getRenderedResult(mm_renderring_mode));
				}
			}
		} catch (InstanceNotFoundException e) {
			// Failures are traced, not thrown, so callers get a partial result string instead of
			// an exception.
			SupportLogger.getInstance().traceT(100, "Error while running the tests of support module " + mm_id, e);
		} catch (MBeanException e) {
			SupportLogger.getInstance().traceT(100, "Error while running the tests of support module " + mm_id, e);
		} catch (ReflectionException e) {
			SupportLogger.getInstance().traceT(100, "Error while running the tests of support module " + mm_id, e);
		}
		// Headers are inserted at index 0 after the loop so they come before every result; only
		// xml also gets a closing tag. For example, with id M1 in Html mode and results rendered
		// as A and B, the return is "<b>SupportModule M1</b><br>AB". A null mode makes this switch
		// throw NullPointerException.
		switch (mm_renderring_mode) {
		case Html:
			sb.insert(0, "<b>SupportModule " + mm_id + "</b><br>");
			break;
		case xml:
			sb.insert(0, "<SupportModule id=\"" +mm_id+ "\" name=\""+mm_name+"\">");
			sb.append("</SupportModule>");
			break;
		case details:
			// For id M1 this puts "SupportModule M1", a newline and a space before the results.
			sb.insert(0, "SupportModule " + mm_id +"\n ");
			break;
		}
		return sb.toString();
	}

	/**
	 * Follows the same flow as the ITestParameter[] overload and differs only in the argument type
	 * passed to doTest and named in the signature.
	 */
	@Override
	public String doTests(String[] commonParams) {
		mm_results = new ITestResult[mm_testIds.size()];
		StringBuffer sb = new StringBuffer();
		try {
			for (int i=0; i<mm_testIds.size(); i++){
				ObjectName name = AbstractSupportModuleTest.getObjectName(mm_testIds.get(i));
				// Naming String[] in the signature selects the test MBean's doTest that takes
				// strings.
				mm_results[i] = (ITestResult)mm_mbs.invoke(name, "doTest", new Object[]{commonParams}, new String[]{String[].class.getName()});
				if (mm_results[i] != null) {
					sb.append(mm_results[i].getRenderedResult(mm_renderring_mode));
				}
			}
		} catch (InstanceNotFoundException e) {
			SupportLogger.getInstance().traceT(100, "Error while running the tests of support module " + mm_id, e);
		} catch (MBeanException e) {
			SupportLogger.getInstance().traceT(100, "Error while running the tests of support module " + mm_id, e);
		} catch (ReflectionException e) {
			SupportLogger.getInstance().traceT(100, "Error while running the tests of support module " + mm_id, e);
		}
		// The header logic must stay identical to the other overload so both wrap their output the
		// same way.
		switch (mm_renderring_mode) {
		case Html:
			sb.insert(0, "<b>SupportModule " + mm_id + "</b><br>");
			break;
		case xml:
			sb.insert(0, "<SupportModule id=\"" +mm_id+ "\" name=\""+mm_name+"\">");
			sb.append("</SupportModule>");
			break;
		case details:
			sb.insert(0, "SupportModule " + mm_id +"\n ");
			break;
		}
		return sb.toString();
	}

	@Override
	public String getDescription() {
		return mm_description;
	}

	@Override
	public void setDescription(String desc) {
		mm_description = desc;
	}

	@Override
	public void addTest(String testId) {
		// Ids are not checked for duplicates or existence here, so an id added twice runs twice,
		// and an unknown id fails only when doTests looks up its MBean.
		mm_testIds.add(testId);
	}

	@Override
	public String[] getTestIds() {
		// toArray returns a new array on each call, so callers can't change the internal list
		// through it.
		return (String[])mm_testIds.toArray(new String[mm_testIds.size()]);
	}

	@Override
	public Map<String, ITestResult> getResults() throws UnsupportedOperationException {
		// Before any doTests call mm_results is null and an empty map is returned. When two
		// results share a test UID, the later one replaces the earlier in the map.
		Map<String, ITestResult> res = new HashMap<String, ITestResult>();
		if (mm_results == null) {
			return res;
		}
		for (int i=0; i<mm_results.length; i++){
			if (mm_results[i] != null) {
				res.put(mm_results[i].getTestUID(), mm_results[i]);
			}
		}
		return res;
	}

	@Override
	public String getId() {
		return mm_id;
	}

	@Override
	public void setId(String id) {
		mm_id = id;
	}

	@Override
	public String getPriority() {
		return mm_priority;
	}

	@Override
	public void setPriority(String prio) {
		mm_priority = prio;
	}

	@Override
	public IResultRenderringMode.RenderModes getResultRenderringMode() {
		return mm_renderring_mode;
	}

	@Override
	public void setResultRenderringMode(IResultRenderringMode.RenderModes mode) {
		// Takes effect on the next doTests call; text that was already returned is not changed.
		mm_renderring_mode = mode;
	}

	@Override
	public String[] getTags() {
		// Returns a new array on each call, so changing it does not affect the stored tags.
		return (String[])mm_tags.toArray(new String[mm_tags.size()]);
	}
	
	@Override
	public void addTag(String tag) {
		// Three views of the tags must stay in step: the list, the "#"-delimited string and the
		// MBean attribute. For example, adding "a" and then "b" makes the string "#a#" and then
		// "#a#b#", and slot 0 of mm_attributes is replaced with the new string each time.
		mm_tags.add(tag);
		// store tag as a string for mbean attribute
		mm_tags_as_string.append(tag);
		mm_tags_as_string.append("#");
		// update Attribute
		mm_attributes[0] = new Attribute(TAGS_ATTRIBUTE, mm_tags_as_string.toString());
	}
	
	/**
	 * Called from the constructor, so it may rely only on fields that have initialisers, here
	 * mm_tags_as_string.
	 */
	private void initMBeanInfo() {
		// init Module Attribute
		mm_attributes = new Attribute[1];
		// Slot 0 must hold the tags attribute, because addTag writes to index 0 directly.
		mm_attributes[0] = new Attribute(TAGS_ATTRIBUTE, mm_tags_as_string.toString());

		MBeanAttributeInfo[] attributeInfo = new MBeanAttributeInfo[1];
		// The flags mark the attribute readable, not writable and not an is-getter, matching
		// setAttribute, which ignores writes.
		attributeInfo[0] = new MBeanAttributeInfo(mm_attributes[0].getName(), String.class.getName(), "Support Module tags as a string", true, false, false);

		// The size must match the fifteen entries filled below, indices 0 to 14.
		MBeanOperationInfo[] operationInfo = new MBeanOperationInfo[15];
		// init MBeanInfo for setResultRenderringMode(RenderModes renderModes)
		MBeanParameterInfo[] signature = new MBeanParameterInfo[1];
		// Parameter and return types are given as class names, the same strings JMX clients put in
		// the signature array.
		signature[0] = new MBeanParameterInfo("mode", IResultRenderringMode.RenderModes.class.getName(), "Description:");
		operationInfo[0] = new MBeanOperationInfo("setResultRenderringMode", "Description:", signature, void.class.getName(),
				MBeanOperationInfo.UNKNOWN);
		// init MBeanInfo for RenderModes getResultRenderringMode()
		signature = new MBeanParameterInfo[0];
		operationInfo[1] = new MBeanOperationInfo("getResultRenderringMode", "Description:", signature, IResultRenderringMode.RenderModes.class.getName(),
				MBeanOperationInfo.UNKNOWN);
		// init MBeanInfo for String getId()
		signature = new MBeanParameterInfo[0];
		operationInfo[2] = new MBeanOperationInfo("getId", "Description:", signature, String.class.getName(),
				MBeanOperationInfo.UNKNOWN);
		// init MBeanInfo for void setId(String id)
		signature = new MBeanParameterInfo[1];
		signature[0] = new MBeanParameterInfo("id", String.class.getName(), "Description:");
		operationInfo[3] = new MBeanOperationInfo("setId", "Description:", signature, void.class.getName(),
				MBeanOperationInfo.UNKNOWN);
		// init MBeanInfo for String getPriority()
		signature = new MBeanParameterInfo[0];
		operationInfo[4] = new MBeanOperationInfo("getPriority", "Description:", signature, String.class.getName(),
				MBeanOperationInfo.UNKNOWN);
		// init MBeanInfo for void setPriority(String prio)
		signature = new MBeanParameterInfo[1];
		signature[0] = new MBeanParameterInfo("prio", String.class.getName(), "Description:");
		operationInfo[5] = new MBeanOperationInfo("setPriority", "Description:", signature, void.class.getName(),
				MBeanOperationInfo.UNKNOWN);
		// init MBeanInfo for String getDescription()
		signature = new MBeanParameterInfo[0];
		operationInfo[6] = new MBeanOperationInfo("getDescription", "Description:", signature, String.class.getName(),
				MBeanOperationInfo.UNKNOWN);
		// init MBeanInfo for void setDescription(String desc)
		signature = new MBeanParameterInfo[1];
		signature[0] = new MBeanParameterInfo("desc", String.class.getName(), "Description:");
		operationInfo[7] = new MBeanOperationInfo("setDescription", "Description:", signature, void.class.getName(),
				MBeanOperationInfo.UNKNOWN);
		// init MBeanInfo for  void addTest(String testId)
		signature = new MBeanParameterInfo[1];
		signature[0] = new MBeanParameterInfo("testId", String.class.getName(), "Description:");
		operationInfo[8] = new MBeanOperationInfo("addTest", "Description:", signature, void.class.getName(),
				MBeanOperationInfo.UNKNOWN);
		// init MBeanInfo for String[] getTestIds()
		signature = new MBeanParameterInfo[0];
		operationInfo[9] = new MBeanOperationInfo("getTestIds", "Description:", signature, String[].class.getName(),
				MBeanOperationInfo.UNKNOWN);
		// init MBeanInfo for String doTests(ITestParameter[] commonParams)
		signature = new MBeanParameterInfo[1];
		signature[0] = new MBeanParameterInfo("commonParams", ITestParameter[].class.getName(), "Description:");
		// Both doTests overloads share one name; clients tell them apart by the parameter type,
		// which invoke checks too.
		operationInfo[10] = new MBeanOperationInfo("doTests", "Description:", signature, String.class.getName(),
				MBeanOperationInfo.UNKNOWN);
		// init MBeanInfo for Map<String, ITestResult> getResults()
		signature = new MBeanParameterInfo[0];
		// The generic map is described only by its raw Map class name.
		operationInfo[11] = new MBeanOperationInfo("getResults", "Description:", signature, Map.class.getName(),
				MBeanOperationInfo.UNKNOWN);
		// init MBeanInfo for String[] getTags()
		signature = new MBeanParameterInfo[0];
		operationInfo[12] = new MBeanOperationInfo("getTags", "Description:", signature, String[].class.getName(),
				MBeanOperationInfo.UNKNOWN);
		// init MBeanInfo for void addTag(String tag)
		signature = new MBeanParameterInfo[1];
		signature[0] = new MBeanParameterInfo("tag", String.class.getName(), "Description:");
		operationInfo[13] = new MBeanOperationInfo("addTag", "Description:", signature, void.class.getName(),
				MBeanOperationInfo.UNKNOWN);
		
		// init MBeanInfo for String doTests(String[] commonParams)
		signature = new MBeanParameterInfo[1];
		signature[0] = new MBeanParameterInfo("commonParams", String[].class.getName(), "Description:");
		operationInfo[14] = new MBeanOperationInfo("doTests", "Description:", signature, String.class.getName(),
				MBeanOperationInfo.UNKNOWN);

		
		// Constructors and notifications are passed as null, which MBeanInfo treats as none.
		mm_mbeanInfo = new MBeanInfo(getClass().getSimpleName(), "SupportModuleMBean MBean", attributeInfo, null, operationInfo, null);

	}


	@Override
	public Object getAttribute(String attribute) throws AttributeNotFoundException, MBeanException, ReflectionException {
		// Searches the one-entry array by name, so any name other than the tags attribute throws
		// AttributeNotFoundException.
		for (int i = 0; i < mm_attributes.length; i++) {
			if (mm_attributes[i].getName().equals(attribute)){
				return (String)mm_attributes[i].getValue();
			}
		}
		throw new AttributeNotFoundException("Attribute " +attribute +" not found");
	}

	@Override
	public AttributeList getAttributes(String[] attributes) {
		AttributeList aList = new AttributeList();
		for (int i = 0; i < attributes.length; i++) {
			try {
				Attribute attr = new Attribute(attributes[i], getAttribute(attributes[i]));
				aList.add(attr);
			} catch (AttributeNotFoundException e) {
			} catch (MBeanException e) {
			} catch (ReflectionException e) {
			}
		}
		return aList;
	}

	@Override
	public MBeanInfo getMBeanInfo() {
		// Returns the same instance every time; adding tags changes only the attribute value,
		// never this description.
		return mm_mbeanInfo;
	}

	@Override
	public Object invoke(String actionName, Object[] params, String[] signature) throws MBeanException, ReflectionException {

		// Dispatch matches on operation name and parameter count, and uses signature only for
		// doTests. params must be non-null even for operations with no arguments, because its
		// length is read, and an argument of the wrong type makes its cast throw
		// ClassCastException.
		if (actionName.equals("setResultRenderringMode") && params.length == 1) {
			setResultRenderringMode((IResultRenderringMode.RenderModes) params[0]);
			return null;
		}
		if (actionName.equals("getResultRenderringMode") && params.length == 0) {
			return getResultRenderringMode();
		}
		if (actionName.equals("getId") && params.length == 0) {
			return getId();
		}
		if (actionName.equals("setId") && params.length == 1) {
			setId((String) params[0]);
			return null;
		}
		if (actionName.equals("getPriority") && params.length == 0) {
			return getPriority();
		}
		if (actionName.equals("setPriority") && params.length == 1) {
			setPriority((String) params[0]);
			return null;
		}
		if (actionName.equals("getDescription") && params.length == 0) {
			return getDescription();
		}
		if (actionName.equals("setDescription") && params.length == 1) {
			setDescription((String) params[0]);
			return null;
		}
		if (actionName.equals("addTest") && params.length == 1) {
			addTest((String) params[0]);
			return null;
		}
		if (actionName.equals("getTestIds") && params.length == 0) {
			return getTestIds();
		}
		if (actionName.equals("doTests")) {
			// The overload is chosen by signature[0] equal to the array type name declared in
			// MBeanInfo, ITestParameter[] or String[]. Any other signature falls through to the
			// exception.
			if (params.length == 1 && signature[0].equals(ITestParameter[].class.getName())){
				return doTests((ITestParameter[]) params[0]);
			} else  if (params.length == 1 && signature[0].equals(String[].class.getName())){
				return doTests((String[]) params[0]);
			}
			
		}
		if (actionName.equals("getResults") && params.length == 0) {
				return getResults();
			}
		if (actionName.equals("getTags") && params.length == 0) {
			return getTags();
		}
		if (actionName.equals("addTag") && params.length == 1) {
			addTag((String) params[0]);
			return null;
		}

		// Unknown names, wrong parameter counts and doTests calls with an unmatched signature all
		// end here, wrapped in MBeanException.
		throw new MBeanException(new Exception("Operation " + actionName + " not exist on MBean " + getClass().getSimpleName()));
	}

	/**
	 * Ignores every write, so the tags attribute changes only through addTag.
	 */
	@Override
	public void setAttribute(Attribute attribute) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
		// not allowed
		
	}

	/**
	 * Writes nothing and returns null rather than an empty list, so callers must handle null.
	 */
	@Override
	public AttributeList setAttributes(AttributeList attributes) {
		// not allowed
		return null;
	}

	/**
	 * The object name is derived from mm_id, so setId must come first. The name is kept, so
	 * unregister targets it even if the id changes after register.
	 */
	@Override
	public void register() {
        // register Module as MBean
        ObjectName objName = getObjectName(mm_id);
        mm_registeredName = objName;
        SupportServiceFrame.getInstance().registerMBean(this,   objName);
		
	}

	@Override
	public void unregister() {
		// unregister MBean
		ObjectName objName = mm_registeredName != null ? mm_registeredName : getObjectName(mm_id);
		// Cleared so that a second unregister falls back to the name built from the current id.
		mm_registeredName = null;
        SupportServiceFrame.getInstance().unregisterMBean( objName);
		
	}

	 /**
	  * Both register and unregister build names through this method, so they follow the same
	  * naming.
	  */
	 private ObjectName getObjectName(String id) {
	        return SupportServiceFrame.getInstance().getSuppotModuleObjectName(id);
	    }	
}
