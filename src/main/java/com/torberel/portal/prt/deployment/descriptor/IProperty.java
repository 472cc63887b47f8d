package com.torberel.portal.prt.deployment.descriptor;

/**
 * A named property of a descriptor; it may hold nested properties (its attributes).
 */
public interface IProperty {

    public String getName();

    public String getValue();

    /** @return the nested properties, empty if there are none. */
    public IPropertyList getProperties();

    /** @return the first nested property of the name, or <code>null</code>. */
    public IProperty getProperty(String name);
}
