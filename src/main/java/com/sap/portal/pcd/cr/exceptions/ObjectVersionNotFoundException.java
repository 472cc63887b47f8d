/*
 * Change-recording error whose four constructors forward to the base class; the overloads that
 * take a cause end in the base class's setRootCause, not the standard Throwable cause.
 */
package com.sap.portal.pcd.cr.exceptions;

/**
 * Thrown if an object version cannot be found.
 */
public class ObjectVersionNotFoundException extends PcdChangeRecordingException {
    public ObjectVersionNotFoundException() {
    }
    
    public ObjectVersionNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public ObjectVersionNotFoundException(String message) {
        super(message);
   }

    public ObjectVersionNotFoundException(Throwable exception) {
        super(exception);
   }

    private static final long serialVersionUID = 1L;
}
