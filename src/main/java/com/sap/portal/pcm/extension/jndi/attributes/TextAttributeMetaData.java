/*
 * Describes a text attribute whose value is a TranslationData holding one string per locale. The
 * translation passed to the constructor is the value handed out for any target, and it is also the
 * fallback when an attribute carries no value of its own. Formatting and locale listing both read
 * the attribute's value first and then that fallback.
 */
package com.sap.portal.pcm.extension.jndi.attributes;

import com.sap.portal.pcm.extension.jndi.ObjectMetaData;
import com.sap.portal.pcm.extension.jndi.TargetFailureException;
import com.sap.portal.pcm.extension.jndi.attributes.definition.AttributeDefinition;
import com.sap.portal.pcm.extension.multilang.TranslationData;

import java.util.Locale;

public class TextAttributeMetaData extends SimpleAttributeMetaData {
    private final TranslationData translation;

    public TextAttributeMetaData(AttributeDefinition def, TranslationData translation) {
        super(def, String.class);
        this.translation = translation;
    }

    /**
     * Returns the translation data of this attribute.
     */
    public Object retrieveAttributeValue(ObjectMetaData objectMetaData, Object target)
            throws TargetFailureException {
        // The target and object metadata are ignored, so every target gets the same translation.
        return this.translation;
    }

    public Object cloneValue(Object value) {
        return value;
    }

    public String formatValue(AttributeImpl attribute, Locale locale) {
        // A null value falls back to the constructor's translation, and a value of any other type
        // fails this cast with a ClassCastException.
        TranslationData trans = (TranslationData) attribute.value;
        if (trans == null)
            trans = this.translation;
        return trans.getString(locale);
    }

    public Locale[] getAvailableLocales(AttributeImpl attribute) {
        TranslationData trans = (TranslationData) attribute.value;
        if (trans == null)
            trans = this.translation;
        return trans.getAvailableLocales();
    }

    public int getType() {
        return 6;
    }
}
