package com.sap.portal.pcd.textrepository;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

import javax.naming.NamingException;

/**
 * A text container: resource bundles of one name for several locales, stored in the PCD.
 */
public interface ITextContainer {

    /** Registers the texts of a locale, replacing the ones it had. */
    void addPropertyResources(Locale locale, Properties properties);

    /** The locales the container holds texts for. */
    Enumeration getLocales();

    /** Writes the container back to the PCD object it was read from. */
    void save() throws NamingException;
}
