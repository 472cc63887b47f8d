package com.sap.portal.pcd.cr.exceptions;

/**
 * Thrown if an authorization check detects that the specified object for the checkout does not exist for the
 * current user.
 */
public class NotFoundException extends PcdChangeRecordingException {
    /**
     * Only the implicit no-argument constructor exists, so no message or cause can be set.
     */
    private static final long serialVersionUID = 1L;
}
