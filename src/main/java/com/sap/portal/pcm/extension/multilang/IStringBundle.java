/*
 * Contract for locale-keyed string lookup, used by TranslationData and its subclasses.
 */
package com.sap.portal.pcm.extension.multilang;

import java.util.Locale;

public interface IStringBundle {

    public String getString(Locale locale, String key);

    public Locale[] getAvailableLocales(String key);

}
