package com.torberel.portal.softcache;

/**
 * Receives one callback per cache operation. The counts describe only that call. onModify passes
 * differences against the previous state rather than totals, so an implementation adds them to its
 * running figures. close comes last, when the cache is destroyed.
 */
public interface ICacheStatistics {

  /**
   * is called when data is retrieved from the cache
   */
  public void onGet(boolean hit);


  /**
   * is called when data is inserted into the cache
   */
  public void onPut(int numberOfItems, int numberOfRemovedDataElements, int numberOfRemovedActions);


  /**
   * is called when data is modified in the cache
   */
  public void onModify(int numberOfItems, int deltaNumberOfRemovedDataElements, int deltaNumberOfRemovedActions, int deltaNumberOfCachedBytes);


  /**
   * is called when data is removed from the cache (by explicit remove)
   */
  public void onRemove(int numberOfItems, int numberOfRemovedDataElements, int numberOfRemovedActions);

  /**
   * is called when data is removed automatically from the cache
   */
  public void onEvict(int numberOfItems, int numberOfRemovedDataElements, int numberOfRemovedActions);


  /**
   * is called when the cache is destroyed
   */
  public void close();
}
