package com.torberel.portal.softcache;

import java.util.Iterator;

/**
 * A family of caches, each found by its cache id. getCache with aCreateIfNotFound false returns
 * null for an unknown id, so callers must check for null before use. getCacheIds also returns null
 * when no cache matches the mask, rather than an empty iterator. createNotification needs a
 * non-null reference object, and it should be called only once the cached data element has been
 * built. The cumulated counters add up the figures of every cache in the family. resetCounter
 * resets hits and requests for the whole family, not for a single cache. The key factory turns one
 * URL into both a cache id and an object id, so the two parts of a lookup come from the same
 * source string.
 */
public interface ISoftCaches {

  /**
   * Get the soft cache that belongs to aCacheId (or create a new cache if it was not found and
   * aCreateIfNotFound is passed as true, or null if no cache found and false passed).
   *
   * @param aCacheId the id of the cache
   * @param aCreateIfNotFound whether to create the cache if it is not found
   * @return null if not found, cache if found
   */
  public ISoftCache getCache(Object aCacheId, boolean aCreateIfNotFound);


  /**
   * getAll: Finds the all caches stored in this set.
   *
   * @return an iterator of caches contained in this ISoftCaches object
   */
  public Iterator getAll();


  /**
   * removeInstances(String aPattern): Removes all instances of all caches that match the given aPattern.
   * aPattern - Pattern to search for.
   */
  public void removeInstances(String aPattern);


  /**
   * createNotification(int anActionType, Object aCacheName, Object anObject, String aKey): Add a soft link to some data query notification object. The passed identifiers (aCacheId and aObjectId)
   * are required to keep necessary link entries all the time in the Link table. When a cached item belonging to the given key is garbage collected,
   * and the given action is to remove/notify, the Link table only includes the item belonging to the cacheId and OBJECTId.
   * It should be called by the consumer at the end, when the cached data element has been constructed and is returned to the user. The reference parameter must not be null!
   *
   * @param anActionType choose action to apply when cached item is garbage collected (depending on this,
   *                     either the passed object is notified, and/or the cached item is removed from cache).
   * @param aCacheId     identifier for cache in which the cached element belongs to
   * @param anObject     the reference object which should be notified if the relevant item is cleared from the cache.
   * @param aKey         identifier for cache item
   */
  public void createNotification(int anActionType, Object aCacheId, Object anObject, String aKey);


  /**
   * setKeyFactory(IKeyFactory factory)
   * This cache supports a factory to calculate the keys from a given URL.
   * For example, the cacheName could be the host + port of an url or more general the part of the object belonging
   * together.
   *
   * @param factory the key factory to use
   */
  public void setKeyFactory(IKeyFactory factory);

  /**
   * getKeyFactory()
   * see docu of setKeyFactory()
   *
   * @return the key factory
   */
  public IKeyFactory getKeyFactory();


  /**
   * This name helps to identify the specific application in case of an administration
   * tool.
   *
   * @return SoftCaches application name
   */
  public String getApplicationName();

  /**
   * Collects the cumulated number of requests from all caches as a number for this soft cache family.
   * Every call to get() or put() in one of the caches will increase this number.
   *
   * @return number of all cache requests accumulated together
   */
  public long getCummulatedNumberOfCacheRequests();

  /**
   * Collects the cumulated number of cache hits from all caches as a number for this cache family.
   * Every successful call to get() or put() (called with an already existing cacheId) will increase this number
   *
   * @return number of all cache hits accumulated together
   */
  public long getCummulatedNumberOfCacheHits();

  /**
   * Collects the cumulated number of objects removed from all caches as a number for this soft cache family.
   * This can happen by explicit remove or releaseAllItems() calls or through the Cache default
   * behavior when garbage collections freeze cache items (because the GC need their space).
   *
   * @return number of all removed items in the caches accumulated together
   */
  public long getCummulatedNumberOfRemovedObjects();


  /**
   * This call will reset the hit and request counter for this SoftCaches family.
   * It might be useful if raw data is to be collected afterwards anyway.
   */
  public void resetCounter();


  /**
   * Returns an iterator for all caches that matches the mask.
   *
   * @param mask search mask, e.g. * or Dummy*
   * @return null if no cache found, an iterator with cacheIds else
   */
  public Iterator getCacheIds(String mask);


  /**
   * @return Returns the editableInBrowser.
   */
  public boolean getEditableInBrowser();

  /**
   * @param pEditableInBrowser The editableInBrowser to set.
   */
  public void setEditableInBrowser(boolean pEditableInBrowser);
}
