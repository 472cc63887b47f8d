package com.sap.portal.pcm;

/**
 * This exception is thrown if a repository operation (creating a descriptor or an
 * attribute, setting a value, adding or removing an object) cannot be carried out.
 * It is not a NamingException, so it passes the NamingException handlers around it.
 */
public class OperationFailedException extends Exception {

	/**
	 * constructor for class: OperationFailedException.
	 */
	public OperationFailedException(String explanation) {
		super(explanation);
	}

	/**
	 * constructor for class: OperationFailedException.
	 */
	public OperationFailedException() {
		super();
	}
}
