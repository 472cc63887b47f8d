package com.sap.portal.locks;

import java.util.List;

/**
 * The one-argument getLockManager always creates and caches a missing manager. Passing create as
 * false may return null, and callers must check for it.
 */
public interface ILockManagerFactory 
{

	/**
	 * Retrieves the ILockManager for the specified application id. If an ILockManager does not exists
	 * it will be created and stored in the cache
	 * @param applicationId application id
	 * @return ILockManager<code>ILockManager</code> object. 
 	 */
    	ILockManager getLockManager(String applicationId);
	/** Retrieves the ILockManager for the specified application id.
	 * @param applicationId application id 
	 * @param create indicates if the locking manager is to be created if it doesn't exists;
	 * @return Returns ILockManager object	May be null.
	 */
    	ILockManager getLockManager(String applicationId, boolean create);
	/**
	 * Returns the list of application id, for which there is a lock manager entry
	 * @return List list of application ids for which an ILockManager instance exists 
 	 * @exception LockingException is thrown if some unexpected situation is encountered during the processing.
	 */

	List getApplicationIds() throws LockingException;
}
