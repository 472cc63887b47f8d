/*
 * Exposes a component's IConfiguration as property content, reading and writing property values
 * and attributes straight through to the configuration. The constructor records the given urn as
 * the CodeLink property right away. getPropertyContent returns this same object, so provider and
 * content share one configuration.
 */
package com.sap.portal.prt.component;

import com.torberel.portal.prt.deployment.descriptor.IConfiguration;
import com.torberel.portal.prt.deployment.descriptor.IProperty;
import com.torberel.portal.prt.deployment.descriptor.IPropertyList;
import com.torberel.portal.prt.registry.content.ContentException;
import com.torberel.portal.prt.registry.content.IPropertyContent;
import com.torberel.portal.prt.registry.runtime.IPropertyContentProvider;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.util.Enumeration;
import java.util.Vector;

/**
 *         Wrapper for IConfiguration, used for getting and setting properies
 */
public class PropertyContentProvider implements IPropertyContentProvider, IPropertyContent
{
    /**
     * Configuration that every accessor reads and writes; changes take effect on it directly.
     */
    IConfiguration mm_config;

    public PropertyContentProvider(IConfiguration config, String urn)
    {
        mm_config = config;
        setProperty("CodeLink", urn);
    }

    public IPropertyContent getPropertyContent()
    {
        return this;
    }

    public Enumeration getProperties()
    {
        IPropertyList list = mm_config.getProperties();
        // Copies only the names, in list order, into a new Vector, so the returned enumeration
        // does not reflect later changes to the configuration.
        Vector v = new Vector(list.getLength());
        for (int i = 0; i < list.getLength(); i++)
        {
            v.add(list.item(i).getName());
        }
        return v.elements();
    }

    public String getProperty(String propertyName)
    {
        return mm_config.getPropertyValue(propertyName);
    }

    public void setProperty(String propertyName, String propertyValue)
    {
        mm_config.setPropertyValue(propertyName, propertyValue);
    }

    public void removeProperty(String propertyName)
    {
        // Removal writes a null value through setPropertyValue rather than deleting the entry.
        mm_config.setPropertyValue(propertyName, null);
    }

    public Enumeration getPropertyAttributes(String propertyName)
    {
        IProperty property = mm_config.getProperty(propertyName);
        // Null signals an unknown property, while a known property without attributes yields an
        // empty enumeration.
        if (property == null)
            return null;
        IPropertyList list = property.getProperties();
        Vector v = new Vector(list.getLength());
        for (int i = 0; i < list.getLength(); i++)
        {
            v.add(list.item(i).getName());
        }
        return v.elements();
    }

    public String getPropertyAttribute(String propertyName, String attributeName)
    {
        IProperty property = mm_config.getProperty(propertyName);
        if (property != null)
        {
            IProperty attribute = property.getProperty(attributeName);
            if (attribute != null)
            {
                return attribute.getValue();
            }
        }
        // Null covers both an unknown property and an unknown attribute.
        return null;
    }

    public void store() throws ContentException
    {
        // Persists nothing; values set through this object stay only in the configuration object.
        SAPLogger.LOC_REQUEST.infoT("Store is not available for raw components, just for iviews.");
    }
}
