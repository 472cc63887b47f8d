/*
 * Marker error; its implicit no-argument constructor takes no message.
 */
package com.sap.portal.pcd.cr.exceptions;

public class AlreadyExistsException extends PcdChangeRecordingException {
    private static final long serialVersionUID = 1L;
}
