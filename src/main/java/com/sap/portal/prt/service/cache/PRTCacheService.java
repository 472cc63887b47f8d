/*
 * Holds component output in a two-level concurrent map: the component name leads to a
 * per-component map whose keys join caching level, caching level key and id with "|". The
 * per-component map is created on demand by entries, so initiate, lookups, additions and
 * replacements all create it. invalidateLocally drops one component's map whole and destroy drops
 * all of them. Expiry is checked only on lookup, so stale entries stay until they are looked up or
 * their component is invalidated.
 */
package com.sap.portal.prt.service.cache;

import com.torberel.portal.prt.component.CachingLevel;
import com.torberel.portal.prt.service.IService;
import com.torberel.portal.prt.service.IServiceConfiguration;
import com.torberel.portal.prt.service.IServiceContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The portal service <code>com.sap.portal.prt.cache.prtcache</code>: keeps component output in memory per component,
 * caching level, caching level key and id. Content older than the validity period it carries (when that is set) is
 * dropped when looked up. There is no persistent store.
 */
public class PRTCacheService implements IPRTCacheService, IService {

    private static final String KEY = "com.sap.portal.prt.cache.prtcache";

    /**
     * Outer key is the component name; inner keys come from key(...), and both levels are
     * concurrent maps shared by all callers.
     */
    private final ConcurrentHashMap<String, Map<String, ICacheContent>> m_components = new ConcurrentHashMap<String, Map<String, ICacheContent>>();
    private IServiceContext m_context;

    public void init(IServiceContext serviceContext) {
        m_context = serviceContext;
    }

    public void afterInit() {
    }

    public void configure(IServiceConfiguration configuration) {
    }

    public void destroy() {
        m_components.clear();
    }

    public void release() {
    }

    public IServiceContext getContext() {
        return m_context;
    }

    public String getKey() {
        return KEY;
    }

    public void initiate(String componentName) {
        entries(componentName);
    }

    public void invalidateLocally(String componentName) {
        m_components.remove(componentName);
    }

    public ICacheContent getCacheContent(String componentName, CachingLevel cachingLevel, String cachingLevelKey, String id) {
        Map<String, ICacheContent> entries = entries(componentName);
        String key = key(cachingLevel, cachingLevelKey, id);
        ICacheContent content = entries.get(key);
        // Example: timestamp 1000, period 500, now 1600 gives 600 > 500, so the entry is removed
        // and null returned; at now 1500 the difference equals the period and the entry is still
        // returned.
        if (content != null && content.getValidityPeriod() > 0
            && System.currentTimeMillis() - content.getTimestamp() > content.getValidityPeriod()) {
            // The two-argument remove only removes the key while it still maps to this same
            // content, so a replacement stored by another thread in between is kept.
            entries.remove(key, content);
            return null;
        }
        return content;
    }

    public void addCacheContent(ICacheContent content) throws CacheContentExistsException {
        // putIfAbsent checks and inserts in one atomic step; a non-null result means an entry
        // already held the key, and that entry is left in place.
        if (entries(content.getComponentName()).putIfAbsent(key(content), content) != null) {
            throw new CacheContentExistsException("Cache content " + key(content) + " of " + content.getComponentName()
                + " exists");
        }
    }

    public void replaceCacheContent(ICacheContent content) {
        // Overwrites any entry with the same key, unlike addCacheContent.
        entries(content.getComponentName()).put(key(content), content);
    }

    /** There is no persistent store to mark. */
    public void invalidateDB(ICacheContent content) {
        throw new UnsupportedOperationException("The cache has no persistent store");
    }

    private Map<String, ICacheContent> entries(String componentName) {
        Map<String, ICacheContent> entries = m_components.get(componentName);
        if (entries == null) {
            Map<String, ICacheContent> created = new ConcurrentHashMap<String, ICacheContent>();
            // If two threads create a map for the same component at once, only one map is stored
            // and both use it, so no entry lands in a discarded map.
            Map<String, ICacheContent> existing = m_components.putIfAbsent(componentName, created);
            entries = existing != null ? existing : created;
        }
        return entries;
    }

    private static String key(ICacheContent content) {
        return key(content.getCachingLevel(), content.getCachingLevelKey(), content.getKey());
    }

    private static String key(CachingLevel cachingLevel, String cachingLevelKey, String id) {
        // A null caching level key or id appears as the text "null" in the key, and the caching
        // level contributes its toString.
        return cachingLevel + "|" + cachingLevelKey + "|" + id;
    }
}
