package com.sap.portal.pcm;

import javax.naming.NamingException;

/**
 * This exception is thrown if an 'Object not found' error occurs in the 
 * repository.
 */
public class ObjectNotFoundException extends NamingException {

	/**
	 * constructor for class: ObjectNotFoundException.
	 */
	public ObjectNotFoundException(String explanation) {
		// Extends NamingException, so callers catching NamingException also catch it.
		super(explanation);
	}

	/**
	 * constructor for class: ObjectNotFoundException.
	 */
	public ObjectNotFoundException() {
		super();
	}
}
