package com.sap.portal.productivity.desktop;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * A desktop whose themes can be changed; the changes are kept by {@link #saveDesktop()}.
 */
public interface IEditableDesktop extends IDesktop
{
    /**
     * @return the desktop's themes as bindings of the theme's id to its URL
     */
    public NamingEnumeration getAllThemeUrls() throws NamingException;

    public void removeTheme(String themeId) throws NamingException;

    public void addTheme(String themeId, String themeUrl) throws NamingException;

    public void saveDesktop() throws NamingException;
}
