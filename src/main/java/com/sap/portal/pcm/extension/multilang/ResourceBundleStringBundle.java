package com.sap.portal.pcm.extension.multilang;

import com.sap.portal.pcm.extension.jndi.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * ResourceBundleStringBundle class provides method for returning the string from
 * the root and locales specific .properties files
 */
public class ResourceBundleStringBundle implements IStringBundle {

    private final ClassLoader loader;

    private final String bundleName;

    private final String defaultFileName;

    private final Map localesMap;

    /**
     * Only these four locales are probed for files. A file for any other locale is never reported
     * by getAvailableLocales, though getString may still use it.
     */
    private static final Locale[] localesList = { new Locale("", ""),
            new Locale("en"), new Locale("en", "US"), new Locale("de"),
            };

    /**
     * Constructs ResourceBundleStringBundle object with the given
     * <code>loader</code> and <code>bundleName</code> as file name pattern
     * 
     * @param loader
     *            the ClassLoader
     * @param bundleName
     *            the name of the bundle java.util.ResourceBundle.getBundle(
     *            ClassLoader, bundleName dot separated) uses the similar format
     */
    public ResourceBundleStringBundle(ClassLoader loader, String bundleName) {

        this.loader = loader;

        this.bundleName = bundleName;
        // For example "a.b.Msg" becomes the resource path "a/b/Msg".
        this.defaultFileName = bundleName.replace('.', '/');

        this.localesMap = new HashMap();

        initLocalesMap();
    }

    /**
     * Initializes the locales map which collects the translated keys grouped by
     * locales
     */
    private void initLocalesMap() {

        for (int i = 0; i < localesList.length; i++) {
            Locale currentLocale = localesList[i];

            StringBuffer currentLocaleStr = new StringBuffer();

            // Builds the suffix: the root locale gives none, "de" gives "_de", and en_US gives
            // "_en_US". So the en_US file is "a/b/Msg_en_US.properties".
            if (currentLocale.getLanguage().equals("") == false) {
                currentLocaleStr.append("_").append(currentLocale.getLanguage());
                if (currentLocale.getCountry().equals("") == false) {
                    currentLocaleStr.append("_").append(
                        currentLocale.getCountry());
                }
            }

            String fileName = new StringBuffer().append(defaultFileName)
                    .append(currentLocaleStr).append(".properties")
                    .toString();

            Properties transl = new Properties();

            try {
                InputStream inputStream = loader
                        .getResourceAsStream(fileName);

                // A missing file is skipped, so its locale is not recorded for any key.
                if (inputStream == null) {
                    // Requested resource doesn't exist
                    continue;
                }

                try {
                    transl.load(inputStream);
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException closeException) {
                        // Closing failed after reading; the loaded keys are still used.
                    }
                }

            } catch (IOException e) {
                // A file that cannot be read is logged and skipped, and none of its keys count for
                // that locale.
                Logger.getLogger().trace(Logger.PcmExtensionTraceLevel.ERROR,
                    "",
                    "ResourceBundleStringBundle() loading resource "
                            + fileName + " failed");
                continue;
            }

            for (Enumeration enumeration = transl.keys(); enumeration
                    .hasMoreElements();) {
                Object key = (Object) enumeration.nextElement();

                Set localesSet = (Set) localesMap.get(key);

                // no locale marked as translated for the current key yet
                if (localesSet == null) {
                    localesSet = new HashSet();

                    localesMap.put(key, localesSet);
                }

                // The Set ignores duplicates, so each locale is listed once per key.
                localesSet.add(currentLocale);
            }
        } // eof iteration across localesList

        // locale list currently is stored as Set in localesMap -> change it to
        // arrays
        for (Iterator iter = localesMap.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();

            Object key = entry.getKey();

            Set locales = (Set) entry.getValue();
            Locale[] res = (Locale[]) locales.toArray(new Locale[locales.size()]);

            // Replacing the value of an existing key does not change the map's structure, so the
            // iteration goes on. After this step every value is a Locale[].
            localesMap.put(key, res);

        } // eof locales setting up

    }

    /**
     * Returns the localized string for the specified <code>locale</code>
     * and attribute <code>key</code>
     * 
     * @param locale
     *            the Locale
     * @param key
     *            the key
     * @return the localized string
     */
    public String getString(Locale locale, String key) {

        // getBundle falls back along the locale chain to the root file. The result can come from a
        // parent locale not listed for the key, and MissingResourceException is thrown when no
        // bundle or key is found.
        ResourceBundle rsc = ResourceBundle.getBundle(bundleName,
            locale, loader);

        return rsc.getString(key);

    }

    /**
     * Returns the list of translated locales for the attribute
     * <code>key</code>
     * 
     * @param key
     *            the key
     * @return an array of Locales, or null if no properties file contains
     *         the attribute <code>key</code>
     */
    public Locale[] getAvailableLocales(String key) {

        return (Locale[]) localesMap.get(key);
    }
}
