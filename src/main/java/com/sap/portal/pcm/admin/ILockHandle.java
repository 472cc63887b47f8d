package com.sap.portal.pcm.admin;

/**
 * A lock handle support objects to be locked,
 * unlocked and checked if locked.
 */
public interface ILockHandle {

   /**
    * If this object could be locked for <code>userId</code>,
    * the lock is set.
    *
    *@param userId the user id
    *@param sessionId the session id
    *@param action select the type of operation dependent on ActionType
    *@return true if locked, false otherwise
    */
   public boolean setLock(String userId, String sessionId, String action);


   /**
    * Returns info about the lock.
    *
    *@return lock info or null otherwise
    */
   public LockInfo getLockInfo();

   /**
    * Release the lock for this object.
    *
    *@param userId user id
    *@param sessionId session id
    *@return true if the lock has been released, false otherwise
    */
   public boolean releaseLock(String userId, String sessionId);

   /**
    * Refresh the timestamp for locking request.
    *
    *@param userId user id
    *@param sessionId session id
    *@return true if locking refresh has been successful
    */
   public boolean refreshLock(String userId, String sessionId);

   /**
    * Take the lock.
    *
    *@param userId user id
    *@param sessionId session id
    *@param action taking a lock might imply different semantics
    *@return true if locking has been successful
    */
   public boolean takeLock(String userId, String sessionId, String action);


   /**
    * Information about a locked object.
    */
   public class LockInfo {
      /** id of the lock holding user. */
      public String userId;
      /** session id of the lock holding session.*/
      public String sessionId;
      /** reason to the lock.*/
      public String description;
      /** protection span of the lock. */
      public long protectionSpan;
      /** max protection span of the lock. */
      public long maxProtectionSpan;
      /** time span until which a lock is active. */
      public long maxLockExpirySpan;
      /** age of the lock. */
      public long age;
      /** tells whether this is a change recording lock.*/
      public boolean isChangeRecordingLock;
      /** if it is a change recording lock,
       * this holds the change list id.*/
      public String changeListId;
   }
}
