/*
 * Base of the change-recording errors, extending PcdNamingException; a cause goes to setRootCause,
 * and when both are given the message reaches the parent constructor first.
 */
package com.sap.portal.pcd.cr.exceptions;

import com.torberel.portal.pcd.gl.PcdNamingException;

public class PcdChangeRecordingException extends PcdNamingException {

	public PcdChangeRecordingException() {}

	public PcdChangeRecordingException(String message) {
		super(message);
	}
	

    public PcdChangeRecordingException(Throwable exception) {
    	setRootCause(exception);
    }
    
    public PcdChangeRecordingException(String message, Throwable exception) {
        super(message);
        
        setRootCause(exception);
    }

	private static final long serialVersionUID = 1L;
}
