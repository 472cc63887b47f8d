package com.sap.portal.pcd.cr.exceptions;

/**
 * Thrown while performing any action that causes a change list to be used or similar actions
 * and automatic creation is not configured or under some other limitation.
 */
public class NoChangeListAutoCreationException extends PcdChangeRecordingException {
    /**
     * Only the implicit no-argument constructor exists, so no message or cause can be set.
     */
    private static final long serialVersionUID = 1L;
}
