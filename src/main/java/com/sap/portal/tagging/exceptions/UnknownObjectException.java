package com.sap.portal.tagging.exceptions;

/**
 * Thrown if the object for which an operation (such as deletion) is attempted 
 * does not exist.
 * 
 */
public class UnknownObjectException extends TaggingException {

	private static final long serialVersionUID = 6627398804308107438L;

	public UnknownObjectException(String message) {
		super(message);
	}

	/**
	 * Passes e on as the cause, so its stack trace stays attached.
	 */
	public UnknownObjectException(String message, Exception e) {
		super(message, e);
	}
}
