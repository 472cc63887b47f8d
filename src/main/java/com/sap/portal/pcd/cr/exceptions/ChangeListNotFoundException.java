package com.sap.portal.pcd.cr.exceptions;

/**
 * Thrown when a change list cannot be found.
 */
public class ChangeListNotFoundException extends PcdChangeRecordingException {	
	/**
	 * This is the only constructor, so every instance wraps a cause.
	 */
	public ChangeListNotFoundException(Throwable exception) {
		super(exception);
	}
	
    private static final long serialVersionUID = 1L;
}
