package com.sap.portal.genericcreator;

/**
 * One attribute of an object the generic creator is to create.
 */
public interface IGCAttribute
{
    /**
     * @return the attribute's values, in the order given
     */
    public String[] getValues();
}
