package com.sap.portal.locks;

import java.util.List;

/**
 * Every lock handed out is scoped to this manager's application id. get returns null rather than
 * throwing when the resource is unprotected. The list methods return raw Lists whose elements are
 * ILock. listBySession also filters by user, so a session id alone matches nothing.
 */
public interface ILockManager 
{

	/**
	 * creates a lock for the user in the session
	 * @param sessionId The id of the session for which user lock is made
	 * @param userId	The id of the user for which the lock is created.
	 * @param resourceId the external resource id
	 * @param description the description of the lock
	 */
	
	ILock create(String sessionId, String userId, String resourceId, String description) throws LockingException;
	/**
	 * Returns the lock that protects the specified resource.
	 * @param resourceId Resource identifier
	 * @return ILock Lock object or null of the specified resource is not protected
	 * @exception LockingException	Thrown if an internal problem occurs.
	 */
    	ILock get(String resourceId) throws LockingException;

	/**
	 * Returns the list of existing locks for this lock manager's application
	 * @return List of ILock objects
	 * @exception LockingException thrown if an internal problem occurs.
	 */

	List list() throws LockingException;
	/**
	 * Returns the list of existing locks for this lock manager's application and <code>userId</code>
	 * @param userId the id of the user holding the locks
	 * @return List of ILock objects
	 * @exception LockingException	Thrown if an internal problem occurs.
	 */
    	List listByUser(String userId) throws LockingException;

	/**
	 * Returns the list of existing locks associated with the session.
	 * @param sessionId SessionId
	 * @param userId	UserId to ensure that only the session of the user is considered.
	 * @return List of ILock objects
	 * @exception LockingException	Thrown if an internal problem occurs.
	 */
    	List listBySession(String sessionId, String userId) throws LockingException;

	/**
	 * Returns the list of existing locks associated with the resource
	 * @param resourceId Lock resource.
	 * @return List of ILock objects
	 * @exception LockingException	Thrown if an internal problem occurs.
	 */
	
	List listByResource(String resourceId) throws LockingException;

	/**
	 * Returns the application id for this lock manager
	 * @return String application id
	 */
	String getApplicationId();

	/**
	 * This is the configured minimum. The larger of this value and the requesting session's
	 * protection span decides when a lock counts as broken.
	 */
	long getConfiguredProtectionSpan();
	/**
	 * This is the configured minimum. The larger of this value and the session's lifespan decides
	 * when a lock counts as inactive.
	 */
	long getConfiguredLockLifespan();
}
