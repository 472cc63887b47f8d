package com.torberel.portal.prt.deployment.descriptor;

/**
 * The properties of a configuration or profile of a descriptor.
 */
public interface IConfiguration {

    public IPropertyList getProperties();

    /** @return the first property of the name, or <code>null</code>. */
    public IProperty getProperty(String name);

    /** @return the value of the first property of the name, or <code>null</code>. */
    public String getPropertyValue(String name);

    /**
     * Sets the value of the first property of the name, adding the property if there is none; a
     * <code>null</code> value removes the property.
     */
    public void setPropertyValue(String name, String value);
}
