package com.sap.portal.support.frwk;

/**
 * Holds only RenderModes; switch statements match these exact constant names.
 */
public interface IResultRenderringMode {
	
	/**
	 * This enum define render modes of Test result
	 */
	public enum RenderModes {Html,xml,details};
	
}
