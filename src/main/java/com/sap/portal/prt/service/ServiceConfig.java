/*
 * Wraps a service's deployment configuration: single values are read straight from the
 * IConfiguration, and property names are copied out of its property list.
 */
package com.sap.portal.prt.service;

import com.torberel.portal.prt.deployment.descriptor.IConfiguration;
import com.torberel.portal.prt.deployment.descriptor.IPropertyList;
import com.torberel.portal.prt.service.IServiceConfig;

import java.util.Enumeration;
import java.util.Vector;

public class ServiceConfig implements IServiceConfig
{
    IConfiguration mm_config;

    public ServiceConfig(IConfiguration config)
    {
        mm_config = config;
    }

    public String getProperty(String propertyName)
    {
        return mm_config.getPropertyValue(propertyName);
    }

    public Enumeration getProperties()
    {
        IPropertyList list = mm_config.getProperties();
        // The list's names go into a new Vector, so the returned enumeration is a snapshot taken
        // at call time.
        Vector names = new Vector(list.getLength());
        for (int i = 0; i < list.getLength(); i++)
            names.add(list.item(i).getName());
        return names.elements();
    }

}
