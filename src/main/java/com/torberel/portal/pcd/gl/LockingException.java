package com.torberel.portal.pcd.gl;

/**
 * Thrown when a lock cannot be created, taken, refreshed or released.
 */
public class LockingException extends PcdNamingException {

    private static final long serialVersionUID = 1L;

    public LockingException(String message) {
        super(message);
    }
}
