/* Stand-in for the application server's cache library: the access to the entries of a cache region. */
package com.sap.util.cache;

import com.sap.util.cache.exception.CacheException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads and writes the entries of one region.
 */
public class CacheFacade {

    private final Map<Object, Object> m_entries = new ConcurrentHashMap<Object, Object>();

    public Object get(Object key) {
        return m_entries.get(key);
    }

    public boolean containsKey(Object key) {
        return m_entries.containsKey(key);
    }

    public void put(Object key, Object value) throws CacheException {
        if (key == null || value == null) {
            throw new CacheException("A cache entry needs a key and a value");
        }
        m_entries.put(key, value);
    }

    public void remove(Object key) {
        m_entries.remove(key);
    }

    public void clear() {
        m_entries.clear();
    }
}
