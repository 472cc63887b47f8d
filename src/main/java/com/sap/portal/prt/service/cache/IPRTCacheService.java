package com.sap.portal.prt.service.cache;

import com.torberel.portal.prt.component.CachingLevel;

/**
 * The cache of component output (service key <code>com.sap.portal.prt.cache.prtcache</code>):
 * entries are kept per component, caching level, caching level key (session or user) and id.
 */
public interface IPRTCacheService {
	/**
	 * Prepares the cache for the component.
	 */
	void initiate(String componentName);

	/**
	 * Drops the cached output of the component on this node only.
	 */
	void invalidateLocally(String componentName);

	/**
	 * Returns the cached output, or null.
	 */
	ICacheContent getCacheContent(String componentName, CachingLevel cachingLevel, String cachingLevelKey, String id);

	void addCacheContent(ICacheContent content) throws CacheContentExistsException;

	void replaceCacheContent(ICacheContent content);

	/**
	 * Marks the content invalid in the persistent store; services without one throw
	 * UnsupportedOperationException.
	 */
	void invalidateDB(ICacheContent content);
}
