package com.sap.portal.support.test;

import com.sap.portal.support.frwk.IResultRenderringMode;

/**
 * Produced by doTest and doFix. SupportServiceFrame renders it through getRenderedResult, always
 * in details mode for the String[] entry points.
 */
public interface ITestResult {

	/**
	 * 
	 * @return Unique identifier of the test class name according the MBean key.
	 */
	public String getTestUID();

	/**
	 * 
	 * @param mode
	 *            rendering mode.
	 * @return String representing the test result according to the rendering
	 *         mode.
	 */
	public String getRenderedResult(IResultRenderringMode.RenderModes mode);

	/**
	 * 
	 * @return additional information of the result.
	 */
	public String getAdditionalInformation();
}
