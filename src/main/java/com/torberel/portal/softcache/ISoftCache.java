package com.torberel.portal.softcache;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * This cache offers a basic set of methods to retrieve and store objects. The key for an item has to be a String.
 * The stored items are internally held as SoftReferences. The garbage collector therefore decides, if cache items have
 * to be removed from memory or not. When the cache items are garbage collected, it is notified and some action is
 * applied to some object (depends on the action defined when stored into the cache).
 * There are some statistics methods for the cache. As cache statistics are an important indication of how your
 * application is behaving regarding the caches, it is important for administration purposes to provide for all caches
 * a uniform way and interface to generate and query statistics.
 *
 *
 * @See ICacheStatistics
 */
public interface ISoftCache {


  // action types used by createNotification, described by 'actionTypeDescr'
  public int ACTION_TYPE_REMOVE = 0;
  /**
   * The action type values are compile-time constants, because interface fields are implicitly
   * public static final. Callers compile the numbers into their own code, so renumbering an
   * existing type without rebuilding every caller makes stored or passed values mean a different
   * action. NOTIFY notifies the registered object and leaves the cached item in place.
   */
  public int ACTION_TYPE_NOTIFY = 1;
  /**
   * REMOVE_AND_NOTIFY combines both effects: the registered object is notified and the cached item
   * is removed. Keep the three values contiguous from 0, since they double as array indexes below.
   */
  public int ACTION_TYPE_REMOVE_AND_NOTIFY = 2;

  /**
   * Indexed by the action type value, so the order here must follow the constants above. For
   * example, actionTypeDescr[ACTION_TYPE_REMOVE_AND_NOTIFY] is actionTypeDescr[2], which is
   * "RemoveAndNotify". A new action type needs its description appended at the matching index.
   * Otherwise a lookup either returns another type's label or throws
   * ArrayIndexOutOfBoundsException for a value past the end. Only the array reference is final.
   */
  public static String[] actionTypeDescr = {"Remove", "Notify", "RemoveAndNotify"};

  /**
   * get(Object aKey): Gets an item of the soft cache. <br>
   * This function performs an object cleanup before returning to the
   * caller. This is needed to provide a consistent view to the cache,
   * but it may cause that an item (cached text data)
   * is thrown away. If you will do read operations after each write
   * operations you can choose to call getNoCleanup.
   * aKey - the cached object key
   *
   * @return the cached item or null if the key not belong to a cached object.
   */
  public Object get(Object aKey);


  /**
   * getNoCleanup(Object aKey): Gets an item of the soft cache without calling cleanup.
   * aKey - the cached object key
   *
   * @return the cached item or null if the key not belong to a cached object.
   */
  public Object getNoCleanup(Object aKey);


  /**
   * getSoftReference(Object aKey): Gets the soft reference of an item of the soft cache.
   * aKey - the cached object key
   *
   * @return the soft reference of the cached item or null if the key
   *         not belong to a cached object.
   */
  public SoftReference getSoftReference(Object aKey);


  /**
   * getWeakReference(Object aKey): Gets the weak reference of an item of the soft cache.
   * aKey - the cached object key
   *
   * @return the weak reference of the cached item or null if the key
   *         not belong to a cached object.
   */
  public WeakReference getWeakReference(Object aKey);


  /**
   * put(Object aKey, Object anObject): Creates an object to the soft cache.
   * aKey - the cached object key
   * anObject  - the object to store in the cache
   *
   * @return the object that was stored in the cache or null
   */
  public Object put(Object aKey, Object anObject);


  /**
   * remove(Object aKey): Removes an entry to the soft cache.
   * aKey - the cached object key
   *
   * @return the object that was stored at aKey or null
   */
  public Object remove(Object aKey);

  /**
   * Notifies all registered objects and remove all instances that match the given aPattern.
   *
   * @param aPattern Pattern to search for.
   */
  public void removeInstances(String aPattern);

  /**
   * notify(String aPattern,Object anObject): Notifies all elements in this cache,
   * that matches aPattern.
   */
  void notify(String aPattern, Object anObject);


  /**
   * removeAndNotify(String aPattern,Object anObject): Removes and notifies all elements in this cache,
   * that matches aPattern.
   */
  Object removeAndNotify(String aPattern, Object anObject);


  /**
   * createNotification(int anActionType, Object anObject, String aPattern): Add a soft link to some data query notification objects
   *
   * @param anActionType choose action to apply when cached item is garbage collected (depending on this,
   *                     either the passed object is notified, and/or the cached item is removed from cache).
   * @param anObject     the string object that whose notify method is to be invoked as soon as the cache item is garbage collected.
   * @param aKey         identifier for item to be stored in cache
   */
  void createNotification(int anActionType, Object anObject, String aKey);


  /**
   * getObjectIds: Finds the keys of all entries in the soft cache.
   *
   * @return Iterator over keys that are used to access objects in the cache.
   */
  public Iterator getObjectIds();


  /**
   * getAll: Finds the items of all entries in the soft cache.
   *
   * @return an iterator over all cached objects.
   */
  public Iterator getAll();


  /**
   * size: Finds the number of entries in the soft cache.
   *
   * @return the number of entries of the soft cache.
   */
  public int size();


  /**
   * Removes all entries in the cache. <br>
   * WARNING: This function is meant to solve some memory scenarios, but use it
   * as the last solution. If your application is designed to not cause heavy
   * memory use, memory heaps errors should not happen.
   */
  public void releaseAllItems();

  /**
   * Retrieve the id of this cache. The cache Id is a as much as possible describing String which is usually used for
   * internal purposes.
   * During display it might also be displayed to users but in general additional description should be retrieved from
   * the cache internal.
   *
   * @return the cacheId Object
   */
  public Object getCacheId();

  /**
   * Retrieve the cumulated number of requests to this cache so far.
   * Every call to get() or put() will increase this number
   *
   * @return number of cache requests
   */
  public long getNumberOfCacheRequests();

  /**
   * Retrieve the cumulated number of cache hits to this cache so far.
   * Every successful call to get() or put() (called with an already existing cacheId) will increase this number
   *
   * @return number of cache hits
   */
  public long getNumberOfCacheHits();

  /**
   * Retrieve the cumulated number of objects successfully removed from the cache so far.
   * This can happen by explicit remove or releaseAllItems() calls or through the Cache default
   * behavior when garbage collections freeze cache items (because the GC need their space).
   *
   * @return number of removed objects in the cache
   */
  public long getNumberOfRemovedObjects();


  /**
   * Reset hit and request counter. May be useful if raw data is to be collected afterwards anyway.
   */
  public void resetCounter();

  /**
   * @return whether this cache is editable in the browser
   */
  public boolean getEditableInBrowser();

}
