package com.sap.portal.tagging.exceptions;

/**
 * Root of the exceptions thrown by the {@link ITaggingService}.
 * 
 */
public class TaggingException extends RuntimeException {

	/**
	 * Extends RuntimeException, so methods can throw it without declaring it.
	 */
	private static final long serialVersionUID = 2605378627634642856L;

	public TaggingException(String message) {
		super(message);
	}

	public TaggingException(String message, Exception e) {
		super(message, e);
	}
}
