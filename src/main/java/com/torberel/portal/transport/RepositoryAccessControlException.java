package com.torberel.portal.transport;

/**
 * The repository denied the access an export or import needed.
 */
public class RepositoryAccessControlException extends TransportException {

    public RepositoryAccessControlException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }
}
