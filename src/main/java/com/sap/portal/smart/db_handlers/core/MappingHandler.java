package com.sap.portal.smart.db_handlers.core;

import com.sap.portal.smart.utility.SMARTLogger;
import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.CacheRegion;
import com.sap.util.cache.CacheRegionFactory;
import com.sap.util.cache.exception.CacheException;

/**
 * Base for the mapping classes. The cache helpers take the facade as a parameter, so the subclass
 * owns its region and facade.
 */
abstract class MappingHandler {

	public MappingHandler() {
	}
	
	
	/**
	 * Search for a given objectID in the cache name given
	 * 
	 * @param IN cmCacheFacade = The cache facade to be searched
	 * @param IN aKey = the key to search in the cache name
	 * @return 
	 *               The obejetvalue if the objectKey <Object value, Object key> couple if it was given, otherwise null will be returned
	 */
	public Object getFromCahce(CacheFacade cmCacheFacade, String aKey) {
		// A null facade or key gives null, the same as a cache miss, so callers cannot tell the
		// two apart.
		if(cmCacheFacade != null && aKey != null) {
			return cmCacheFacade.get(aKey);
		}
		
		return null;
	}

	/**
	 * Add the <code>objectKey</code> and <code>objectValue</code> pair into the cache
	 * 
	 * @param IN cmCacheFacade = the cache facade where the objectKey will be sent into it
	 * @param IN aKey = the key to be added into the cache
	 * @param IN objectValue = the value to be added into the cache together with the <code>objectKey</code>
	 */
	public void addToCache(CacheFacade cmCacheFacade,  String aKey, Object objectValue) {
		
		if(cmCacheFacade == null || aKey == null || objectValue == null)
			return;
				
		// An existing key is never overwritten. A caller that needs to replace an entry must
		// remove it first.
		if(!cmCacheFacade.containsKey(aKey)) {
			try {
				cmCacheFacade.put(aKey,objectValue);
			}catch(CacheException ce) {
				if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR))
					SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR, "addToCache()", ce);
			}
		}
	}
	
	/**
	 * Remove the <code>objectKey</code> from the cache
	 * 
	 * @param IN cmCacheFacade = the cache facade where the objectKey will be removed from it
	 * @param IN aKey = the key to be removed from the cache
	 */
	public void removeFromCache(CacheFacade cmCacheFacade, String aKey) {
		if(cmCacheFacade != null && aKey != null) {
			cmCacheFacade.remove(aKey);
		}
	}
	
	/**
	 * Get the <code>CacheRegion</code> 
	 * 
	 * @param IN cacheRegionName = name of the cache region to be retrived
	 * @return <code>com.sap.util.cache.CacheRegion</code> if the cache region name was found, otherwise NULL will be returned
	 */
	public CacheRegion getRegion(String cacheRegionName) {
		
		CacheRegion result = null;
		
		if(cacheRegionName == null)
			return null;
		
		// Get the factory...
		CacheRegionFactory aCacheRegionFactory = CacheRegionFactory.getInstance();
		// Retriving cache region by passing its name
		result = aCacheRegionFactory.getCacheRegion(cacheRegionName);
		
		return result;
	}
	
	/**
	 * Static so that static cleanup code can call it without an instance. A null region is
	 * ignored.
	 */
	public static void removeCacheRegion(CacheRegion cmCacheRegion) {
		if(cmCacheRegion == null)
			return;
		
		cmCacheRegion.removeCacheGroup();
	}
}
