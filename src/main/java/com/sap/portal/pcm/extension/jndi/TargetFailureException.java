package com.sap.portal.pcm.extension.jndi;

/**
 * Exception that will be thrown if there is an error on target.
 * 
 */
public class TargetFailureException extends Exception {
	/**
	 * GenericContext retries a lookup once, and only for non-fatal failures.
	 */
	public final boolean isFatal;

	/**
	 * Constructor
	 * @param cause the original cause 
	 * @param isFatal true if the failure is fatal.
	 */
	public TargetFailureException(Throwable cause, boolean isFatal) {
		super(cause);
		this.isFatal = isFatal;
	}
	
	/**
	 * Returns the message of the error.
	 */
	public String getMessage() {
		// Uses the wrapped cause's message, so the cause must not be null.
		return super.getCause().getMessage();
	}
}
