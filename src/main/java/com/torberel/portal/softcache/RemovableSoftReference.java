package com.torberel.portal.softcache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/**
 * This class extends the SoftReference class with a
 * cacheName and a keyName. Cache name and key name allows to 
 * identify a given element in the Soft Cache even if there is
 * no other reference to it. 
 * <br>
 * The main reason for this is to simplify the cache manager 
 * logic which has the information of the element/reference but
 * it is not able to identify the cache logics like cache names 
 * which are (and must) be kept 'private' for the soft cache. 
 * 
 */
public class RemovableSoftReference extends SoftReference {

  /**
   * The ids are held strongly by this reference object, not by the referent. They remain readable
   * after the collector clears the referent and get() returns null.
   */
  private Object cacheId;
  private Object objectId;

  /**
   * Creates a new SoftReference with an additional cache and key
   * names.
   * 
   *@param aReferent
   * the element which now will be softly referenced
   * @param aReferenceQueue
   * the reference queue where the reference (not the element!)
   * will be kept (reference queue is checked from Garbage Collector
   * thread which can act on this if the GC's reference is removed)
   * @param aCacheId
   * the cache name in which the element is cached
   * @param aObjectId
   * the identifier name for the element in this cache
   */
  public RemovableSoftReference(Object aReferent, ReferenceQueue aReferenceQueue, Object aCacheId, Object aObjectId) {
    // With a non-null queue, the collector enqueues this object once the referent is cleared.
    // Whoever polls the queue can then use getCacheId and getObjectId to drop the matching entry.
    // A null queue means it is never enqueued.
    super(aReferent, aReferenceQueue);

    cacheId = aCacheId;
    objectId = aObjectId;
  }

  /**
   * @return
   * the cache name in which this element is cached
   */
  public Object getCacheId() {
    return cacheId;
  }

  /**
   * @return
   * the name for this element in the cache in which it is cached.
   */
  public Object getObjectId() {
    return objectId;
  }
}
