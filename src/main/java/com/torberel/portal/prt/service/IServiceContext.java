package com.torberel.portal.prt.service;

/**
 * What a portal service gets from the runtime.
 */
public interface IServiceContext {

    /** @return the private folder of the service's portal application. */
    public String getPrivateResourceHome();

    /** @return the name of the service. */
    public String getServiceName();

    /** @return the value of the service's configuration property. */
    public String getPropertyValue(String propertyName);
}
