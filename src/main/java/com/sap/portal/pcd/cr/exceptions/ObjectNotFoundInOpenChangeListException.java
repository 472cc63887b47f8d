package com.sap.portal.pcd.cr.exceptions;

/**
 * Thrown if an object with its working copy cannot be found in an open change list
 * of the specified owner.
 */
public class ObjectNotFoundInOpenChangeListException extends PcdChangeRecordingException {
    /**
     * Only the implicit no-argument constructor exists, so no message or cause can be set.
     */
    private static final long serialVersionUID = 1L;
}
