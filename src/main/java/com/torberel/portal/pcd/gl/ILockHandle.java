package com.torberel.portal.pcd.gl;

/**
 * The handle of the one lock a PCD resource can have.
 */
public interface ILockHandle {

    /** Creates the lock for the user in the session. */
    ILock create(String userId, String sessionId, String description) throws LockingException;

    /** The current lock, or null if there is none. */
    ILock get() throws LockingException;

    long getConfiguredProtectionSpan();

    long getConfiguredLockLifespan();
}
