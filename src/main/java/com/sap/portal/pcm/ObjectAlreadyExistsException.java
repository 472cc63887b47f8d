package com.sap.portal.pcm;

import javax.naming.NamingException;

/**
 * This exception is thrown if an 'Object already exists' error occurs in the
 * repository.
 */
public class ObjectAlreadyExistsException extends NamingException {

	/**
	 * constructor for class:
	 * <code>ObjectAlreadyExistsException</code>.
	 */
	public ObjectAlreadyExistsException(String explanation) {
		// Extends NamingException, so callers catching NamingException also catch this.
		super(explanation);
	}

	/**
	 * constructor for class:
	 * <code>ObjectAlreadyExistsException</code>.
	 */
	public ObjectAlreadyExistsException() {
		super();
	}

}
