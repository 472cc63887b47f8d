package com.torberel.portal.prt.deployment.descriptor;

/**
 * Ordered properties; a name may occur more than once.
 */
public interface IPropertyList {

    public int getLength();

    public IProperty item(int index);

    /** @return the first property of the name, or <code>null</code>. */
    public IProperty getProperty(String name);
}
