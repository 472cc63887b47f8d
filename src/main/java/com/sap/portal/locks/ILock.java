package com.sap.portal.locks;

/**
 * The lock state is derived from the expiration date alone. A lock whose remaining protection span
 * is 0 ms but whose remaining lifespan is 30000 ms is broken but not yet inactive. getState only
 * reads the lock. getStateAndRefresh also extends the protection span, so it must not be used for
 * a read-only check. refresh and release need both the session and the user to match the holder,
 * otherwise they raise LockNotOwnerException. A missing lock and a lock whose lifespan expired
 * both raise LockNotFoundException, so callers cannot tell the two apart. LockingException is
 * unchecked, so the throws clauses here do not force callers to catch anything. Both take
 * overloads return an ILock, and the one with a transferable flag is the only way to set that
 * flag. The method name getRemainigLifespan is spelled as declared, and callers must use that
 * spelling.
 */
public interface ILock 
{
    /**
     * gets the state of the lock (active/broken/inactive). The state of the lock is deduced from the <code>Expiration</code> date of the lock: 
     * if the date is less than the maximum of the requesting session's protection span or configured protection span (which of these two is larger) 
     * the lock is broken. If the expiration date is less than the requesting session's lifespan or configured lifespan 
     * (which of these two is larger) the lock is inactive. Otherwise it is active
     *  
     * @return lock state  
     * @exception LockingException	Thrown if an internal problem occurs.
     */

    LockState getState() throws LockingException;

    /**
     * gets the state of the lock (active/broken/inactive) and updates its protection span. The state of the lock is deduced from the <code>Expiration</code> date of the lock: 
     * if the date is less than the maximum of the requesting session's protection span or configured protection span (which of these two is larger) 
     * the lock is broken. If the expiration date is less than the requesting session's lifespan or configured lifespan 
     * (which of these two is larger) the lock is inactive. Otherwise it is active
     * @param sessionId	The id of the session that performs the action.
     * @param userId		The id of the user that tries to take the lock.
     * @return lock state  
     * @exception LockingException	Thrown if an internal problem occurs.
     */
	
	LockState getStateAndRefresh(String sessionId, String userId) throws LockingException;
    
    /**
     * gets the remaining lifespan of the lock
     * @return the number  of milliseconds until the lock expires (inactive)
     * @exception LockingException	Thrown if an internal problem occurs.
     */
    long getRemainigLifespan() throws LockingException;

    /**
     * gets the remaining protection span of the lock
     * @return the number  of milliseconds until the protection of the lock ends (broken)
     * @exception LockingException	Thrown if an internal problem occurs.
     */
    long getRemainingProtectionSpan() throws LockingException;

    /**
     * gets the user that holds this lock
     */
    String getUserId();
    /**
     * gets the id of the resource protected by the lock 
     */
    String getResourceId();

    /**
     * gets the id of the session that holds this lock 
     */
    String getSessionId();


    /**
     * gets the id of the application owns this lock
     */
    String getApplicationId();

    /**
     * gets the description of the lock
     * @return the lock description
     */
    String getDescription();

    /**
     * updates the protection span of the lock
     * @param sessionId The session requesting the lock
     * @param userId	The user within the sessions that requested the lock
     * @exception LockingException	Thrown if an internal problem occurs.
     * @exception LockNotFoundException thrown if the update was requested on a non existing lock. 
     * In this case, the lock may not have been taken or its lifespan might have expired.
     * @exception LockNotOwnerException thrown if the request session is not the one who holds the lock or if the user of the request is not
     * the user that holds the lock.
     */
    void refresh(String sessionId, String userId) throws LockingException;
    
    /**
     * the lock is released from protection (the entry for it is removed from the database)
     * @param sessionId the session that performs the action
     * @param userId the user within this session	
     * @exception LockingException	Thrown if an internal problem occurs.
     * @exception LockNotFoundException is thrown if the release was requested for a lock that does not exists.
     * This could happen, if the lock's lifespan expired or if it was not taken.
     * @exception LockNotOwnerException is thrown if the lock is not owned by the specified session or the user in it
     */
      
    void release(String sessionId, String userId) throws LockingException;
    /**
     * take the lock for the session
     * @param sessionId the session that performs the action
     * @param userId the user within this session
     * @exception LockingException	Thrown if an internal problem occurs.
     * @exception LockNotOwnerException is thrown if the lock is not owned by the specified session or the user in it
     */
    ILock take(String sessionId, String userId, String description) throws LockingException;
    /**
     * take the lock for the session
     * @param sessionId the session that performs the action
     * @param userId the user within this session
     * @exception LockingException	Thrown if an internal problem occurs.
     * @exception LockNotOwnerException is thrown if the lock is not owned by the specified session or the user in it
     */
    ILock take(String sessionId, String userId, String description, boolean transferable) throws LockingException;

    
}
