package com.sap.portal.pcd.cr.exceptions;

/**
 * An authorization check failed for a desired action
 */
public class MissingAuthorizationException extends PcdChangeRecordingException {
    /**
     * Only the implicit no-argument constructor exists, so no message or cause can be set.
     */
    private static final long serialVersionUID = 1L;
}
