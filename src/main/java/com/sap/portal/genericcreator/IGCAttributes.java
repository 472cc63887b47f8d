package com.sap.portal.genericcreator;

/**
 * The attributes of an object the generic creator is to create.
 */
public interface IGCAttributes
{
    /**
     * @return the attribute of that name, or null if it is not given
     */
    public IGCAttribute get(String name);
}
