package com.torberel.portal.prt.runtime;

import java.util.Hashtable;

/**
 * Registry of the runtime's replaceable factories, each kept under its key. A factory put under
 * a key already in use replaces the earlier one.
 */
public class AbstractFactoryManager {

    private static final AbstractFactoryManager mm_instance = new AbstractFactoryManager();

    private final Hashtable m_factories = new Hashtable();

    /**
     * @return the single factory manager of the runtime.
     */
    public static AbstractFactoryManager getInstance() {
        return mm_instance;
    }

    /**
     * Registers a factory under its key.
     * @param factory the factory.
     */
    public void put(IAbstractFactory factory) {
        m_factories.put(factory.getKey(), factory);
    }

    /**
     * @param key the key of the factory.
     * @return the factory registered under the key, or <code>null</code>.
     */
    public IAbstractFactory get(String key) {
        return (IAbstractFactory) m_factories.get(key);
    }
}
