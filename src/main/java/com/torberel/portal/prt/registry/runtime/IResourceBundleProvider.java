package com.torberel.portal.prt.registry.runtime;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Supplies resource bundles by locale.
 */
public interface IResourceBundleProvider {

    /**
     * A bundle value marking its key as missing; compared by identity.
     */
    public static final String MISSING_RESOURCE = new String("MISSING_RESOURCE");

    /** @return the bundle for the locale, or <code>null</code>. */
    public ResourceBundle getResourceBundle(Locale locale);
}
