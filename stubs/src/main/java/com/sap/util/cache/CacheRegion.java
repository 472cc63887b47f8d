/* Stand-in for the application server's cache library: one named cache region in memory. */
package com.sap.util.cache;

/**
 * A named region of the cache with its facade.
 */
public class CacheRegion {

    private final String m_name;
    private final CacheRegionFactory m_factory;
    private final CacheFacade m_facade = new CacheFacade();

    CacheRegion(String name, CacheRegionFactory factory) {
        m_name = name;
        m_factory = factory;
    }

    String getName() {
        return m_name;
    }

    public CacheFacade getCacheFacade() {
        return m_facade;
    }

    /**
     * Drops the region's entries and the region itself; the next request for its name makes a new one.
     */
    public void removeCacheGroup() {
        m_facade.clear();
        m_factory.remove(this);
    }
}
