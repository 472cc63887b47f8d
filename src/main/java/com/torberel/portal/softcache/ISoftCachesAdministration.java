package com.torberel.portal.softcache;

/**
 * This interface is provided by a Caching Service. It gives access to administration and configuration functions
 * for soft caches, as well as it provides access to an individual soft caches object.
 *  SoftCaches comprise all common functions for local object caching (cacheId, soft reference and notification support,
 * ..).
 * For flexibility reason this IF accepts and returns Object for names and data objects.
 *
 */
public interface ISoftCachesAdministration {

  /**
   * Interface String constants with literal values are inlined into callers at compile time. A
   * changed value therefore reaches only code that is recompiled.
   */
  public final static String PCD_SOFTCACHE_MONITOR = "CacheMonitor";

  // public trace channel for caches
  public static final String TRACE_ID_DUMP = "SoftCache.Dumps";
  /**
   * A concatenation of constants is itself a constant. The value is
   * "com.sap.portal.pcd.SoftCache.Dumps", and it follows any change to TRACE_ID_DUMP only after
   * recompiling.
   */
  public static final String LOCATION_TRACE_ID_DUMP = "com.sap.portal.pcd." + TRACE_ID_DUMP;


  /**
   * returns a reference to a SoftCaches object. The reference can be used to create and store SoftCache objects into a
   * set.
   * It should be 'named' to avoid clashes with same named caches provided from other developers.
   * This call would use a default cache manager
   * The additional settings which can be done as well to the SoftCaches object which is returned must be understood as
   * an offer which may be taken by the caches family or not (if there is an implementation available. For example,
   * enabling an LRU soft cache instead of the standard cache may or may not be supported by this family.
   *
   * @param name the name of the caches family which is returned.
   * @return SoftCaches a container which allows to create, store and administrate several SoftCache objects in the
   *         future.
   */
  public ISoftCaches getNewSoftCachesInstance(String name);

  /**
   * This method offers to deliver a SoftCaches container that the user may ask for special caching techniques
   * (like LRU, or other caches which take advantage of a dedicated new cache manager he might have implemented)
   *
   * @param name the name of the caches family which is returned.
   * @param manager the cache manager to use
   * @return the SoftCaches container
   */
  public ISoftCaches getNewSoftCachesInstance(String name, ICacheManager manager);


  /**
   * Release all items that are stored in all caches
   */
  public void releaseAllItems();


  /**
   * @return the default trace id
   */
  public String getDefaultTraceId();


  /**
   * Used to notify the Monitor
   */
  public void notifyNow();

  public void triggerNotifyNow();


  /**
   * Returns null if its impossible to do monitoring.
   *
   * @return the service info or null
   */
  public Object getServiceInfo();

}
