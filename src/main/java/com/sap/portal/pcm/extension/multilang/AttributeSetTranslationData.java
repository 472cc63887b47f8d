/*
 * Translation data for one meta-attribute of an attribute. getString reads that meta-attribute for
 * the requested locale, while the inherited getAvailableLocales asks the wrapping
 * AttributeSetStringBundle with the attribute ID as key, so it lists the locales of the attribute
 * itself.
 */
package com.sap.portal.pcm.extension.multilang;

import com.sap.portal.pcm.admin.IAttributeSet;

import java.util.Locale;

public class AttributeSetTranslationData extends TranslationData {

    private final String attributeId;
    private final String metaAttributeId;
    private final IAttributeSet attributeSet;

    public AttributeSetTranslationData(String _attributeId,
        String _metaAttributeId, IAttributeSet attributeSet) {

        super(_attributeId, new AttributeSetStringBundle(attributeSet));

        this.attributeId = _attributeId;
        this.metaAttributeId = _metaAttributeId;
        this.attributeSet = attributeSet;
    }

    public String getString(Locale locale) {
        return attributeSet.getMetaAttribute(
            attributeId, metaAttributeId, locale);

    }

}
