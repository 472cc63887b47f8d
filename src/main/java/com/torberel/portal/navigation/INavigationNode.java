package com.torberel.portal.navigation;

import java.util.Locale;

import javax.naming.directory.NoSuchAttributeException;

/**
 * A node of the portal navigation (a role, folder, page or iView as the user navigates it).
 */
public interface INavigationNode {

    /**
     * @return the node's name
     */
    public String getName();

    /**
     * @return the node's title in the locale
     */
    public String getTitle(Locale locale);

    /**
     * @return the value of the node's attribute
     * @throws NoSuchAttributeException if the node has no such attribute
     */
    public Object getAttributeValue(String attributeName) throws NoSuchAttributeException;
}
