/* Stand-in for the application server's cache library: the factory of named cache regions, held in memory. */
package com.sap.util.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the cache regions of this node by name; a region is made on its first request and dropped when its group
 * is removed.
 */
public class CacheRegionFactory {

    private static final CacheRegionFactory mm_instance = new CacheRegionFactory();

    private final Map<String, CacheRegion> m_regions = new ConcurrentHashMap<String, CacheRegion>();

    public static CacheRegionFactory getInstance() {
        return mm_instance;
    }

    public CacheRegion getCacheRegion(String name) {
        return m_regions.computeIfAbsent(name, n -> new CacheRegion(n, this));
    }

    void remove(CacheRegion region) {
        m_regions.remove(region.getName(), region);
    }
}
