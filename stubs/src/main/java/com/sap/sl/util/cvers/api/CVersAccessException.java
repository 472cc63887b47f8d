/* Stand-in for the software-logistics component version registry (CVers): see CVersFactoryIF. */
package com.sap.sl.util.cvers.api;

/**
 * The component versions could not be read.
 */
public class CVersAccessException extends Exception {

	public CVersAccessException(String message, Throwable cause) {
		super(message, cause);
	}
}
