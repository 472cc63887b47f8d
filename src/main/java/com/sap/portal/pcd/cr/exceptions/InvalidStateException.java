/*
 * Change-recording error with the base class's four constructor shapes, each passing its message
 * and cause straight to the matching parent constructor.
 */
package com.sap.portal.pcd.cr.exceptions;

public class InvalidStateException extends PcdChangeRecordingException {
    public InvalidStateException() {
    }
    
    public InvalidStateException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidStateException(String message) {
        super(message);
   }

    public InvalidStateException(Throwable exception) {
        super(exception);
   }

    private static final long serialVersionUID = 1L;
}
