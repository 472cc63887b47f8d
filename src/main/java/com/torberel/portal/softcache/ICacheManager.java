package com.torberel.portal.softcache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/**
 * The cache manager controls the cache. It keeps track of all cached object, attaches and updates the weigth of
 * objects if necessary and evicts the appropriate objects if certain conditions are reached.
 */
public interface ICacheManager {

  /**
   * creates a custom made soft reference
   *
   * @param element   the object which should be referenced
   * @param queue     a soft reference causes an entry in this queue, if the objects gets garbage collected
   * @param cacheName name of the cache in which the given object is referenced
   * @param keyName   key of the object that is stored in the cache
   * @param linkedSR  the cache item is attached directly to this item
   * @return RemovableSoftReference , a custom made object that contains a SoftReference
   */
  RemovableSoftReference getSoftReference(Object element, ReferenceQueue queue, Object cacheName, Object keyName, SoftReference linkedSR);

  /**
   * Initializes the cachemanager with the given cache component.
   *
   * @param isc the cache
   */
  void setCache(ISoftCaches isc); // Reference to Cache


  /**
   * Called when a an item is stored in the cache. attaches an entry in the weightlist. The weight list is automatically adapted to the specific cachemanager
   * implementation.
   *
   * @param softReference The soft reference that represents this cache item
   */
  void attachWeight(RemovableSoftReference softReference);

  /**
   * Called whenever an item in the cache is accessed (ie. retrieved or put). Triggers the adjustment of the weightlist.
   *
   * @param softReference The soft reference that represents this cache item
   */
  void updateWeight(RemovableSoftReference softReference);

  /**
   * Called in regular intervals. In this method the cache manager should inspect the cache. Possibly several different
   * actions are triggered such as moving down objects or evict objects. In addition the cache manager can recompute the
   * weights of the referenced objects.
   */
  void traverse();


}
