package com.torberel.portal.prt.registry.content;

import java.util.Enumeration;

/**
 * Named properties, each with optional attributes, that can be changed and stored.
 */
public interface IPropertyContent {

    /** @return the property names. */
    public Enumeration getProperties();

    public String getProperty(String propertyName);

    public void setProperty(String propertyName, String propertyValue);

    public void removeProperty(String propertyName);

    /** @return the attribute names of the property. */
    public Enumeration getPropertyAttributes(String propertyName);

    public String getPropertyAttribute(String propertyName, String attributeName);

    /** Writes the changed properties to their store. */
    public void store() throws ContentException;
}
