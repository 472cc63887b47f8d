package com.torberel.portal.softcache;

/**
 * Receives the key of the item about to leave the cache.
 */
public interface ISoftCacheObject {

  /**
   * Notifies this object, so that important data can be removed (for growth control of caches).
   *
   * @param aKey the item that will be removed from cache
   */
  public void notify(String aKey);
}
