package com.torberel.portal.pcd.gl;

/**
 * A lock on a PCD unit, held by a user in a session.
 */
public interface ILock {

    String getUserId();

    String getSessionId();

    String getDescription();

    boolean isChangeRecordingLock();

    String getChangelistId();

    long getRemainingProtectionSpan() throws LockingException;

    long getRemainigLifespan() throws LockingException;

    void release(String userId, String sessionId) throws LockingException;

    void refresh(String userId, String sessionId) throws LockingException;

    ILock take(String userId, String sessionId, String description) throws LockingException;
}
