/*
 * Serves localized strings and their locale lists straight from an attribute set already in hand,
 * so no naming lookup is needed per call; the key passed in is used as the attribute ID.
 */
package com.sap.portal.pcm.extension.multilang;

import com.sap.portal.pcm.admin.IAttributeSet;

import java.util.Locale;

public class AttributeSetStringBundle implements IStringBundle {

    private final IAttributeSet attributeSet;

    public AttributeSetStringBundle(IAttributeSet attributeSet) {
        this.attributeSet = attributeSet;
    }

    public String getString(Locale locale, String key) {
        return attributeSet.getAttribute(key, locale);
    }

    public Locale[] getAvailableLocales(String key) {
        return attributeSet.getAvailableAttributeLocales(key);
    }
}
