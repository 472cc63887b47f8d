/* Stand-in for the application server's class-loader registry: loaders known by name. */
package com.sap.engine.frame.core.load;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The class loaders of deployed applications by name, and the name of each.
 */
public class LoadContext {

    private final Map<String, ClassLoader> m_loaders = new ConcurrentHashMap<String, ClassLoader>();

    public void register(String name, ClassLoader loader) {
        m_loaders.put(name, loader);
    }

    /**
     * @return the loader registered under the name, or null
     */
    public ClassLoader getClassLoader(String name) {
        return m_loaders.get(name);
    }

    /**
     * @return the name the loader was registered under, or null
     */
    public String getName(ClassLoader loader) {
        for (Map.Entry<String, ClassLoader> e : m_loaders.entrySet()) {
            if (e.getValue() == loader) {
                return e.getKey();
            }
        }
        return null;
    }
}
