package com.sap.portal.pcd.cr.exceptions;

/**
 * Thrown if a change list has not been specified although a valid change list is needed
 * and there is no configuration that allows for automatic change list creation.
 */
public class ChangeListException extends PcdChangeRecordingException {
    /**
     * Only the implicit no-argument constructor exists, so no message or cause can be set.
     */
    private static final long serialVersionUID = 1L;
}
