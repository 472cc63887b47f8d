package com.sap.portal.pcm.extension.multilang;

import java.util.Locale;

/**
 * TranslationData class represents the multi-langual string data
 */
public class TranslationData {

    /**
     * Class represents the data providing a translated string with no
     * multi-langual support 
     */
    public static abstract class SingleValue extends TranslationData {

        /**
         * The root locale is the only one reported, whatever the locale asked for.
         */
        private static final Locale[] DEFAULT_ONLY = { new Locale("", "") };

        private String value;

        public SingleValue() {
            this(null);
        }

        private SingleValue(String value) {
            // There is no key and no bundle here; the overrides below serve everything.
            super(null, null);
            this.value = value;

        }

        public Locale[] getAvailableLocales() {
            return DEFAULT_ONLY;
        }

        public String getString(Locale locale) {
            // The retrieved value is cached after the first call. If retrieveValue returns null,
            // it is called again on the next call.
            if (value == null) {
                value = retrieveValue();
            }

            return value;
        }

        /*
         * A method invoked during getString( ) call, if the value has not been
         * provided during the constructor call.
         */
        protected abstract String retrieveValue();

    }

    /**
     * Unchangable SingleValue
     */
    public static final class FinalSingleValue extends SingleValue {

        public FinalSingleValue(String value) {
            super(value);

            // Null is rejected here, so the value is always set and retrieveValue is never
            // reached.
            if (value == null) {
                throw new UnsupportedOperationException();
            }
        }

        protected String retrieveValue() {
            throw new UnsupportedOperationException();
        }
    }

    public final String key;

    private IStringBundle resource;

    public TranslationData(String key, IStringBundle resource) {
        this.key = key;
        this.resource = resource;
    }

    /**
     * A null bundle makes getString return "" and getAvailableLocales return an empty array.
     */
    public void setStringBundle(IStringBundle resource) {
        this.resource = resource;
    }

    /**
     * Returns localized string for the specified <code>locale</code>. The
     * multi-langual support is configured using setStringBundle( ), a resource
     * bundle which is delegated the Locale to use to deliver localized string
     * value.
     * 
     * @param locale the locale
     * @return the translated string or the default one
     */
    public String getString(Locale locale) {

        if (resource != null) {
            return resource.getString(locale, key);
        } else {
            return "";
        }
    }

    /**
     * Returns list of translation locales available using set string bundle.
     * 
     * @return an array of Locales; if no resource bundle has been set, an
     *         array of size 0 is returned
     */
    public Locale[] getAvailableLocales() {

        if (resource != null) {
            // This may still return null if the bundle has nothing for the key.
            return resource.getAvailableLocales(key);
        } else {
            return new Locale[0];
        }

    }
}
