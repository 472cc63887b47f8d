package com.torberel.portal.prt.runtime;

/**
 * A factory that can be registered in the {@link AbstractFactoryManager} under its key.
 */
public interface IAbstractFactory {

    /**
     * @return the key the factory is registered under.
     */
    public String getKey();
}
