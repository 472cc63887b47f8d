/*
 * Declares the contract for a support module: an ordered set of test ids with an id, priority,
 * description, tags and render mode, which runs its tests and collects their results. Because it
 * extends DynamicMBean, every implementation is also a JMX resource, and register and unregister
 * add it to or remove it from the server.
 */
package com.sap.portal.support.module;

import com.sap.portal.support.frwk.IResultRenderringMode;
import com.sap.portal.support.test.ITestParameter;
import com.sap.portal.support.test.ITestResult;

import java.util.Map;

import javax.management.DynamicMBean;

public interface ISupportModule extends DynamicMBean{

	
	public final static String SUPPORT_MODULE_KEY="SuppotModule";
	
	/**
	 * Name of the module's MBean attribute that holds the tags joined into one string.
	 */
	public static final String TAGS_ATTRIBUTE = "tags";
	
	public void setResultRenderringMode(IResultRenderringMode.RenderModes mode);
	
	public IResultRenderringMode.RenderModes getResultRenderringMode();

	public String getId();
	
	public void setId(String id);
	
	public String getPriority();
	
	public void setPriority(String prio);
	
	public String getDescription();
	
	public void setDescription(String desc);
	
	public void addTest(String testId);
	
	public String[] getTestIds();
	
	/**
	 * The two overloads differ only in argument type, so JMX callers choose one through the
	 * signature they pass.
	 */
	public String doTests(ITestParameter[] commonParams);
	
	public String doTests(String[] commonParams);

	public Map<String, ITestResult> getResults() throws UnsupportedOperationException;
	
	/**
	 * Return all tags on this Module
	 * @return String[]
	 */
	public String[] getTags();
	
	/**
	 * Add new tag
	 * @param tags
	 */
	public void addTag(String tags);
	
	/**
	 * Register support module as an MBean
	 */
	public void register();
	
	/**
	 * unregister MBean
	 */
	public void unregister();
	
}
