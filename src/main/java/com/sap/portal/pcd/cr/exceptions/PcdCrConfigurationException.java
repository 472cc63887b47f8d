package com.sap.portal.pcd.cr.exceptions;

/**
 * Thrown while commiting or releasing a change list and the current configuration
 * does not allow for an operation to take place.
 */
public class PcdCrConfigurationException extends PcdChangeRecordingException {
    /**
     * Only the implicit no-argument constructor exists, so no message or cause can be set.
     */
    private static final long serialVersionUID = 1L;
}
