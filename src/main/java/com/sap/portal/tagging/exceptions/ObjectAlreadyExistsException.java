package com.sap.portal.tagging.exceptions;

/**
 * Thrown by {@link ITaggingService#addObjectTagging(IObjectTagging, IPrincipal)} (and the other addObjectTagging(...) 
 * methods) if the object/tag combination to be added already exists.
 *
 */
public class ObjectAlreadyExistsException extends TaggingException {

	private static final long serialVersionUID = 8943110065279631083L;

	/**
	 * Unchecked, like its TaggingException root, so callers need not declare it.
	 */
	public ObjectAlreadyExistsException(String message) {
		super(message);
	}

	/**
	 * The given exception is kept as the cause.
	 */
	public ObjectAlreadyExistsException(String message, Exception e) {
		super(message, e);
	}
}
