package com.sap.portal.pcd.cr.exceptions;

/**
 * Thrown if an attempt to work on a change list occurred that's not in state open or the user
 * is not properly set.
 */
public class OtherUsersChangeListException extends PcdChangeRecordingException {
    /**
     * Only the implicit no-argument constructor exists, so no message or cause can be set.
     */
    private static final long serialVersionUID = 1L;
}
