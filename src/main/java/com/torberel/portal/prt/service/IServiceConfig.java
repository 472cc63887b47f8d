package com.torberel.portal.prt.service;

/**
 * The configuration of a portal service from its deployment descriptor.
 */
public interface IServiceConfig {

    public String getProperty(String propertyName);
}
